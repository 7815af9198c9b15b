package com.zalronia.javaviewer.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.inputmethod.InputMethodManager
import java.io.File

/**
 * State shared between the screens, and the file helpers they use.
 */
object Constants {
    const val CODE_VIEWER_FOLDER = "Edited Code"

    var strFileName: String? = null
    var sourceCode: String? = null
    var codeFilePath: String? = null
    var languageExtension: String = "java"
    var pdfFileUri: Uri? = null

    fun shareCodeFile(context: Context, uri: Uri) {
        shareFile(context, uri)
    }

    fun shareFile(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = context.contentResolver.getType(uri) ?: "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "Share file"))
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // The display name of a content uri; the last path segment for any other uri.
    fun getFileNameFromUri(uri: Uri, context: Context): String? {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) return it.getString(0) }
        }
        return uri.lastPathSegment
    }

    // Copies what the uri holds into a file in the app's cache.
    fun getFile(context: Context, uri: Uri, extension: String): File {
        val file = File(context.cacheDir, "temp_file.$extension")
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }
}
