// Stand-in for android-pdf-viewer's PDFView (not served; a renderer is not rebuilt): a plain view
// whose load() reads the stream with openpdf, then reports the page count or the error.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.lowagie.text.pdf.PdfReader
import java.io.InputStream

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var pageCount = 0
        private set

    fun fromStream(stream: InputStream?) = Configurator(stream)

    inner class Configurator(private val stream: InputStream?) {
        private var onLoad: (Int) -> Unit = {}
        private var onError: (Throwable) -> Unit = {}

        // These options are ignored here, while android-pdf-viewer uses them to set how pages are
        // drawn and spaced.
        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this
        fun autoSpacing(autoSpacing: Boolean) = this
        fun pageFitPolicy(policy: FitPolicy) = this
        fun fitEachPage(fitEachPage: Boolean) = this
        fun onLoad(listener: (Int) -> Unit) = apply { onLoad = listener }
        fun onError(listener: (Throwable) -> Unit) = apply { onError = listener }
        fun onPageError(listener: (Int, Throwable) -> Unit) = this

        // Runs on the caller's thread and draws nothing, unlike the library, which decodes in the
        // background and renders the pages.
        fun load() {
            try {
                val reader = PdfReader(stream ?: throw IllegalArgumentException("No PDF stream"))
                pageCount = reader.numberOfPages
                reader.close()
            } catch (e: Exception) {
                onError(e)
                return
            }
            onLoad(pageCount)
        }
    }
}
