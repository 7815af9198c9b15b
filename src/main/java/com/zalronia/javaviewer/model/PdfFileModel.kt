package com.zalronia.javaviewer.model

import java.io.File

/**
 * One converted PDF in the list.
 */
data class PdfFileModel(val file: File)
