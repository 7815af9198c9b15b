/*
 * Shows a PDF picked elsewhere, whose URI arrives through the shared Constants.pdfFileUri, with
 * its name above it, an adaptive banner below and a print button. onCreate turns the URI into a
 * local File through Constants.getFile and keeps it for printing, while the viewer reads the
 * content straight from the content resolver. The progress bar hides once loading ends, whether it
 * succeeds or fails.
 */
package com.zalronia.javaviewer.activities

import android.content.Context
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.adapter.PDFDocumentAdapter
import com.zalronia.javaviewer.utils.AdaptiveBanner
import com.zalronia.javaviewer.utils.Constants
import java.io.File

class PdfViewerActivity : AppCompatActivity() {

    /**
     * Set once in onCreate and read only by the print button, which does nothing while it is null.
     */
    private var pdfFile: File? = null

    /**
     * Display name without its last extension, e.g. "notes.v2.pdf" becomes "notes.v2"; it is also
     * handed to the print adapter as the document name.
     */
    private var fileName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)

        val uri = Constants.pdfFileUri
        val tvPdfFileTitle: TextView = findViewById(R.id.tvPdfFileTitle)
        val pdfView: PDFView = findViewById(R.id.pdfView)
        val fabPrinter: FloatingActionButton = findViewById(R.id.fabPrinter)
        val layoutAdContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        val progressBar: ProgressBar = findViewById(R.id.progressBar)

        AdaptiveBanner.show(this@PdfViewerActivity, layoutAdContainer)

        // The uri!! throws if the shared URI was never set or was already cleared, so the caller
        // must assign it before starting this screen.
        pdfFile = Constants.getFile(this@PdfViewerActivity, uri!!, "pdf")
        fileName = Constants.getFileNameFromUri(uri, this)!!
        // Only the text after the last dot is cut; a name with no dot is kept whole.
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        tvPdfFileTitle.text = fileName

        // The viewer reads a fresh stream rather than pdfFile; FitPolicy.WIDTH with zero spacing
        // stacks pages edge to edge, scaled to the view width.
        pdfView.fromStream(this.contentResolver.openInputStream(uri))
            .enableAntialiasing(true)
            .spacing(0)
            .autoSpacing(false)
            .pageFitPolicy(FitPolicy.WIDTH)
            .fitEachPage(false)
            .onLoad {
                progressBar.visibility = View.GONE // Handle when pdf loading
            }
            .onError {
                progressBar.visibility = View.GONE // Handle when pdf loading error
                Toast.makeText(this, "Error: ${it.message}", Toast.LENGTH_LONG).show()
                Log.d("morgan", "Page Error= ${it.message}")
            }
            .onPageError { page, error ->
                progressBar.visibility = View.GONE // Handle when pdf loading error
                // A single page that fails hides the progress bar and shows the same kind of toast
                // as a whole-document failure.
                Toast.makeText(this, "Error: ${error.message}", Toast.LENGTH_LONG).show()
                Log.d("morgan", "Page Error= ${error.message}")
            }
            .load()

        // Printing uses the local pdfFile, not the stream; the default PrintAttributes leave paper
        // and options to the system print dialog.
        fabPrinter.setOnClickListener {
            pdfFile?.apply {
                val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
                val printAdapter = PDFDocumentAdapter(this, fileName)
                printManager.print(
                    "Document",
                    printAdapter,
                    PrintAttributes.Builder().build()
                )
            }
        }
    } // end onCreate()

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when the screen is left, so a recreated screen (e.g. after a rotation) still
        // finds it; it has to be set again before this screen is next started.
        if (isFinishing) Constants.pdfFileUri = null
    }
}
