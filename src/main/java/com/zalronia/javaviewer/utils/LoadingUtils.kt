/*
 * Keeps at most one progress dialog. showDialog dismisses any current one before showing a new
 * one, and hideDialog dismisses and forgets it, doing nothing when none shows.
 */
package com.zalronia.javaviewer.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A progress dialog shown while the viewer loads the code.
 */
object LoadingUtils {
    private var dialog: Dialog? = null

    fun showDialog(context: Context, cancelable: Boolean) {
        hideDialog()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            show()
        }
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
