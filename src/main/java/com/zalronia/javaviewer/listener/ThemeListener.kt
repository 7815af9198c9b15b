/*
 * Callback that ThemeDialog invokes with the theme the user picked.
 */
package com.zalronia.javaviewer.listener

import com.zalronia.javaviewer.enum_.ThemeEnum

interface ThemeListener {
    fun onThemeChangeListener(theme: ThemeEnum)
}
