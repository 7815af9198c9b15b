/*
 * Keeps the editor's font size, theme index and five on/off switches in the private preferences
 * file app_preference. Every read goes to SharedPreferences with no cache. Every write uses apply,
 * which updates memory at once and disk later.
 */
package com.zalronia.javaviewer.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The editor settings, kept in SharedPreferences. Switches are written through the plain names
 * and read through the is...Enable ones.
 */
class AppPreference(context: Context) {
    private val prefs = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE)

    /**
     * Builds a delegate bound to one key and its default. wordWrap defaults to off and the other
     * four switches to on; font size defaults to 14 and the theme index to 0.
     */
    private fun switch(key: String, default: Boolean) = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getBoolean(key, default)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            prefs.edit().putBoolean(key, value).apply()
    }

    var fontSize: Float
        get() = prefs.getFloat("font_size", 14f)
        set(value) = prefs.edit().putFloat("font_size", value).apply()

    var wordWrap by switch("word_wrap", false)
    var codeCompletion by switch("code_completion", true)
    var pinchZoom by switch("pinch_zoom", true)
    var lineNumber by switch("line_number", true)
    var autoIndentation by switch("auto_indentation", true)

    val isWordWrapEnable get() = wordWrap
    val isCodeCompletionEnable get() = codeCompletion
    val isPinchZoomEnable get() = pinchZoom
    val isLineNumberEnable get() = lineNumber
    val isAutoIndentationEnable get() = autoIndentation

    fun getEditorThemePosition(): Int = prefs.getInt("editor_theme", 0)

    fun setEditorThemePosition(position: Int) {
        prefs.edit().putInt("editor_theme", position).apply()
    }
}
