package com.zalronia.javaviewer.utils

import android.content.Context

/**
 * The editor settings, kept in SharedPreferences.
 */
class AppPreference(context: Context) {
    private val prefs = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE)

    var fontSize: Float
        get() = prefs.getFloat("font_size", 14f)
        set(value) = prefs.edit().putFloat("font_size", value).apply()

    val isWordWrapEnable get() = prefs.getBoolean("word_wrap", false)
    var wordWrap: Boolean
        get() = isWordWrapEnable
        set(value) = prefs.edit().putBoolean("word_wrap", value).apply()

    val isCodeCompletionEnable get() = prefs.getBoolean("code_completion", true)
    var codeCompletion: Boolean
        get() = isCodeCompletionEnable
        set(value) = prefs.edit().putBoolean("code_completion", value).apply()

    val isPinchZoomEnable get() = prefs.getBoolean("pinch_zoom", true)
    var pinchZoom: Boolean
        get() = isPinchZoomEnable
        set(value) = prefs.edit().putBoolean("pinch_zoom", value).apply()

    val isLineNumberEnable get() = prefs.getBoolean("line_number", true)
    var lineNumber: Boolean
        get() = isLineNumberEnable
        set(value) = prefs.edit().putBoolean("line_number", value).apply()

    val isAutoIndentationEnable get() = prefs.getBoolean("auto_indentation", true)
    var autoIndentation: Boolean
        get() = isAutoIndentationEnable
        set(value) = prefs.edit().putBoolean("auto_indentation", value).apply()

    fun getEditorThemePosition(): Int = prefs.getInt("editor_theme", 0)

    fun setEditorThemePosition(position: Int) {
        prefs.edit().putInt("editor_theme", position).apply()
    }
}
