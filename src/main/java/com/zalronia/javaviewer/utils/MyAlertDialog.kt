package com.zalronia.javaviewer.utils

import android.app.AlertDialog
import android.content.Context

/**
 * A dialog with a message, shown while a long task runs.
 */
object MyAlertDialog {
    private var dialog: AlertDialog? = null

    fun show(context: Context, message: String, title: String?) {
        hide()
        dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setCancelable(false).show()
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
