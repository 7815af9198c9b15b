/*
 * Editor color themes, declared in the same order as the positions 0 to 5 that ThemeDialog saves.
 */
package com.zalronia.javaviewer.enum_

enum class ThemeEnum {
    DARCULA,
    MONOKAI,
    OBSIDIAN,
    LADIES_NIGHT,
    TOMORROW_NIGHT,
    VISUAL_STUDIO_2013
}
