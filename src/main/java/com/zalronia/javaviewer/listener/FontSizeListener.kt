/*
 * Callback that receives a new editor font size as a Float.
 */
package com.zalronia.javaviewer.listener

interface FontSizeListener {
    fun onFontSizeChanged(size: Float)
}
