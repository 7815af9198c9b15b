/*
 * Callbacks for loading XML code either from a path or from a URL.
 */
package com.zalronia.javaviewer.listener

interface BottomSheetDialogListener {
    fun onXMLCodeFromPath()
    fun onXMLCodeFromURL(url: String)
}
