// Stand-in for the file chooser library (not served): a dialog listing a folder's subfolders and
// the files with the filter's suffixes; a folder opens, a file goes to the chosen listener.
package com.obsez.android.lib.filechooser

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import java.io.File

class ChooserDialog(private val context: Context) {
    private var dir = File("/")
    private var dirOnly = false
    private var allowHidden = false
    private var suffixes = emptyList<String>()
    private var titleFollowsDir = false
    private var displayPath = false
    private var customizePathView: (TextView) -> Unit = {}
    private var chosenListener: (String, File) -> Unit = { _, _ -> }

    fun withStartFile(path: String) = apply { dir = File(path) }
    fun withFilter(dirOnly: Boolean, allowHidden: Boolean, vararg suffixes: String) = apply {
        this.dirOnly = dirOnly
        this.allowHidden = allowHidden
        this.suffixes = suffixes.toList()
    }
    fun titleFollowsDir(follows: Boolean) = apply { titleFollowsDir = follows }
    fun displayPath(display: Boolean) = apply { displayPath = display }
    fun customizePathView(customize: (TextView) -> Unit) = apply { customizePathView = customize }
    fun withChosenListener(listener: (String, File) -> Unit) = apply { chosenListener = listener }
    fun build() = this

    fun show() {
        val files = (dir.listFiles() ?: emptyArray()).filter {
            (allowHidden || !it.isHidden) &&
                (it.isDirectory || (!dirOnly && (suffixes.isEmpty() || it.extension in suffixes)))
        }.sortedWith(compareBy({ !it.isDirectory }, { it.name }))
        val entries = (listOfNotNull(dir.parentFile?.let { ".." }) + files.map { it.name }).toTypedArray()
        val builder = AlertDialog.Builder(context)
            .setTitle(if (titleFollowsDir) dir.name else "Choose a file")
            .setItems(entries) { _, which ->
                val file = if (entries[which] == "..") dir.parentFile!! else files[which - entries.size + files.size]
                if (file.isDirectory) {
                    dir = file
                    // Each folder change opens a new AlertDialog over the last one, unlike the
                    // library, which refreshes the list in the dialog already shown.
                    show()
                } else {
                    chosenListener(file.absolutePath, file)
                }
            }
        if (displayPath) {
            builder.setCustomTitle(TextView(context).apply { text = dir.absolutePath; customizePathView(this) })
        }
        builder.show()
    }
}
