/*
 * One editor menu entry, pairing a title and an Int icon with its action.
 */
package com.zalronia.javaviewer.model

import com.zalronia.javaviewer.enum_.EditorOptionEnum

data class EditorOptionModel(
    val title: String,
    val icon: Int,
    val enum: EditorOptionEnum
)
