/*
 * Lists the .java files saved in the app's Documents subfolder, turns each into a FileModel and
 * shows them in a RecyclerView, or an empty-state layout when there are none. The activity is the
 * adapter's listener: share and delete act on the file at the model's path, and a click reads that
 * file's text through a FileProvider uri into Constants before starting CodeViewerActivity.
 * allEditedFileList is the shared state; it is filled once from onCreate, shrunk on delete, and
 * read by hideAndVisibleViews to pick the visible view.
 */
package com.zalronia.javaviewer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.adapter.EditedCodeFilesAdapter
import com.zalronia.javaviewer.model.FileModel
import com.zalronia.javaviewer.utils.AdaptiveBanner
import com.zalronia.javaviewer.utils.Constants
import com.zalronia.javaviewer.utils.DateTimeFormatter
import com.zalronia.javaviewer.utils.FileSizeFormatter
import com.zalronia.javaviewer.utils.VersionChecker
import java.io.File

class EditedCodeFileActivity : AppCompatActivity(), EditedCodeFilesAdapter.EditedFileListener {

    /**
     * The same ArrayList is handed to the differ and later changed in place, so deletion calls
     * notifyDataSetChanged instead of submitting a new list.
     */
    private val allEditedFileList: ArrayList<FileModel> = ArrayList()
    private lateinit var layoutNoEditedFile: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: EditedCodeFilesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edited_code_file)

        layoutNoEditedFile = findViewById(R.id.layoutNoEditedFile)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = EditedCodeFilesAdapter(this)
        recyclerView.adapter = adapter

        getAllEditedJavaFiles()

        //Ad banner
        val adContainerView: FrameLayout = findViewById(R.id.layoutAdContainer)
        AdaptiveBanner.show(this, adContainerView)
    }

    private fun getAllEditedJavaFiles() {
        val directory: File
        // Both branches use the same app-name/CODE_VIEWER_FOLDER subfolder; only the base differs:
        // app-specific external Documents on Q and above, public Documents below.
        if (VersionChecker.isAndroidQOrAbove()) {
            val appSpecificDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString()
            val subfolder = "${getString(R.string.app_name)}/${Constants.CODE_VIEWER_FOLDER}"
            directory = File(appSpecificDir, subfolder)
        } else {
            val defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val subfolder = "${getString(R.string.app_name)}/${Constants.CODE_VIEWER_FOLDER}"
            directory = File(defaultDir, subfolder)
        }

        if (directory.exists()) {
            // listFiles gives null when the path is not a directory or cannot be read, and then
            // nothing is submitted.
            val files: Array<File>? = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    // The match is case-sensitive, so "Main.java" is listed but "Main.JAVA" is
                    // skipped.
                    if (file.extension == "java") {
                        val fileSize = FileSizeFormatter.size(file.length()) //Use for file size
                        val formattedDateTime = DateTimeFormatter.getDate(file.lastModified()) //Use for last modified
                        val fileName = getFileName(file)
                        val fileModel = FileModel(
                            fileName,
                            fileSize,
                            file.absolutePath,
                            formattedDateTime,
                            file.extension
                        )
                        allEditedFileList.add(fileModel)
                    }
                }
                // Submitted after the loop so the adapter gets the whole list in one call.
                adapter.differ.submitList(allEditedFileList)

                //Hide and Visible Views
                hideAndVisibleViews()
            }
        } else {
            //Hide and Visible Views
            hideAndVisibleViews()
        }
    }

    /**
     * Cuts at the last dot, so "Main.java" gives "Main" and "a.b.java" gives "a.b"; a name with no
     * dot is returned unchanged.
     */
    private fun getFileName(file: File): String {
        var fileNameWithoutExtension = file.name
        if (fileNameWithoutExtension.contains(".")) {
            fileNameWithoutExtension = fileNameWithoutExtension.substring(0, fileNameWithoutExtension.lastIndexOf("."))
        }
        return fileNameWithoutExtension
    }

    /**
     * An empty list shows the empty-state layout and hides the RecyclerView; a non-empty list does
     * the reverse.
     */
    private fun hideAndVisibleViews() {
        if (allEditedFileList.isNotEmpty()) {
            layoutNoEditedFile.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            layoutNoEditedFile.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    //Share
    override fun onShareFile(model: FileModel) {
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws if the file lies outside that provider's configured paths.
        val uri = FileProvider.getUriForFile(
            this,
            "$packageName.provider",
            File(model.filePath)
        )
        Constants.shareFile(this, uri)
    }

    //Delete
    override fun onDeleteFile(model: FileModel) {
        val fileToDelete = File(model.filePath)

        // When the file is already gone, the model stays in the list and the views are left as
        // they are.
        if (fileToDelete.exists()) {
            fileToDelete.delete()
            allEditedFileList.remove(model)
            adapter.notifyDataSetChanged()

            // Views only need switching once the last item is removed, because a non-empty list
            // already shows the RecyclerView.
            if (allEditedFileList.isEmpty()) {
                hideAndVisibleViews()
            }
        }
    }

    //Click
    override fun onItemClicked(model: FileModel) {
        goToCodeViewerActivity(model.filePath)
    }

    private fun goToCodeViewerActivity(path: String) {
        val uri: Uri = FileProvider.getUriForFile(
            this@EditedCodeFileActivity,
            "$packageName.provider",
            File(path)
        )
        try {
            // An open or read failure is caught below, shows a toast and returns, so the viewer is
            // never started with stale source; use closes the stream after reading.
            val stream = contentResolver.openInputStream(uri)
            if (stream != null) {
                Constants.sourceCode = stream.use { it.bufferedReader().readText() }
            }
        } catch (e: Exception) {
            Toast.makeText(this@EditedCodeFileActivity, "Error= ${e.message}", Toast.LENGTH_LONG).show()
            return
        }

        // The viewer reads the name, path and source from Constants, so they are set before
        // startActivity. The path is the uri string on Q and above, as MainActivity stores it.
        Constants.strFileName = File(path).nameWithoutExtension
        Constants.codeFilePath = if (VersionChecker.isAndroidQOrAbove()) uri.toString() else path

        val intent = Intent(this@EditedCodeFileActivity, CodeViewerActivity::class.java)
        // CLEAR_TOP brings an existing CodeViewerActivity forward and removes activities above it
        // instead of stacking a second viewer.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

}
