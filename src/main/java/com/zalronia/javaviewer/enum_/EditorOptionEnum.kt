/*
 * Names each editor menu action, carried by EditorOptionModel entries.
 */
package com.zalronia.javaviewer.enum_

enum class EditorOptionEnum {
    SAVE,
    GO_TO_LINE,
    UNDO,
    REDO,
    THEME,
    FIND,
    FONT_SIZE,
    CONVERT_TO_PDF
}
