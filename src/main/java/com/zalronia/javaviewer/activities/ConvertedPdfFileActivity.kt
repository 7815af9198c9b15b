/*
 * Lists the .pdf files in the app's documents folder through PDFFileAdapter, and shows an
 * empty-state layout instead when there are none. The adapter calls back into onItemClicked and
 * onItemDelete. A click hands the file to PdfViewerActivity through Constants.pdfFileUri. Delete
 * removes both the file and its row, and share sends the file through a chooser. Every change to
 * pdfFileList is followed by notifyDataSetChanged and hideAndVisibleViews, so the rows and the
 * empty state match the list.
 */
package com.zalronia.javaviewer.activities

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.adapter.PDFFileAdapter
import com.zalronia.javaviewer.model.PdfFileModel
import com.zalronia.javaviewer.utils.AdaptiveBanner
import com.zalronia.javaviewer.utils.Constants
import com.zalronia.javaviewer.utils.VersionChecker
import java.io.File

/**
 * Lists the PDFs that the code viewer converted, to view, share or delete them.
 */
class ConvertedPdfFileActivity : AppCompatActivity(), PDFFileAdapter.PDFClickListener {

    /**
     * Filled once in onCreate and only shrunk afterwards, by onItemDelete.
     */
    private val pdfFileList: ArrayList<PdfFileModel> = ArrayList()
    private lateinit var layoutNoPdfFile: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: PDFFileAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_converted_pdf_file)

        layoutNoPdfFile = findViewById(R.id.layoutNoPdfFile)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PDFFileAdapter(pdfFileList, this)
        recyclerView.adapter = adapter

        // The same folder that CodeViewerActivity writes its PDFs to.
        val directory = if (VersionChecker.isAndroidQOrAbove()) {
            File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name))
        } else {
            File(Environment.getExternalStorageDirectory(), getString(R.string.app_name))
        }
        // listFiles gives null when the folder is missing, so the list stays empty and the empty
        // state shows. The extension test is case-sensitive: One.pdf is listed, but notes.txt and
        // Scan.PDF are not.
        directory.listFiles()?.filter { it.extension == "pdf" }?.forEach {
            pdfFileList.add(PdfFileModel(it))
        }
        adapter.notifyDataSetChanged()
        // Must follow the filling above, since it reads the list's size.
        hideAndVisibleViews()

        val adContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        AdaptiveBanner.show(this, adContainer)
    }

    private fun hideAndVisibleViews() {
        layoutNoPdfFile.visibility = if (pdfFileList.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (pdfFileList.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onItemClicked(file: File) {
        // The intent carries no extras, so the viewer learns the file only from this field; it is
        // set before the activity starts.
        Constants.pdfFileUri = FileProvider.getUriForFile(this, "$packageName.provider", file)
        startActivity(Intent(this, PdfViewerActivity::class.java))
    }

    // true deletes the file, false shares it.
    override fun onItemDelete(file: File, isToDeleteFile: Boolean) {
        if (isToDeleteFile) {
            // If delete returns false, the list and the screen stay as they are.
            if (file.delete()) {
                // A fresh PdfFileModel matches the listed one because the data class compares its
                // File, and File compares paths.
                pdfFileList.remove(PdfFileModel(file))
                adapter.notifyDataSetChanged()
                hideAndVisibleViews()
            }
        } else {
            Constants.shareFile(this, FileProvider.getUriForFile(this, "$packageName.provider", file))
        }
    }
}
