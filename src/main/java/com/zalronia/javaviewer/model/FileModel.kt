/*
 * Describes one file; only fileName can be reassigned, and size and date are kept as strings.
 */
package com.zalronia.javaviewer.model

data class FileModel(
    var fileName: String,
    val fileSize: String,
    val filePath: String,
    val lastModified: String,
    val extension: String
)
