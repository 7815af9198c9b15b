/*
 * Tests turning code into a PDF, the list of converted PDFs, the PDF viewer with its print
 * adapter, a file that only claims to be a PDF, and sharing and deleting from a row.
 * RecordingPrintManager stands in for PrintManager.print and keeps the adapter the viewer hands
 * over, so the test can call its onWrite and onLayout directly. openPdfList writes each named file
 * as a real one-page PDF under documents/Java Viewer, with the name as its text, before opening
 * the list.
 */
package com.zalronia.javaviewer

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import com.zalronia.javaviewer.activities.ConvertedPdfFileActivity
import com.zalronia.javaviewer.activities.PdfViewerActivity
import com.zalronia.javaviewer.adapter.PDFDocumentAdapter
import com.zalronia.javaviewer.utils.Constants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

// Keeps what the app hands to PrintManager.print, which Robolectric does not serve.
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        // Only the latest adapter is kept, and the call returns no job.
        printed = adapter
        return null
    }

    companion object {
        /**
         * Static, so it is read right after the click that sets it.
         */
        var printed: PrintDocumentAdapter? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class PdfFilesTest {
    private val code = "class Hello {\n    int foo = 1;\n}\n"

    /**
     * Reads only page 1, which is enough for the short code here.
     */
    private fun pdfText(file: File) = PdfTextExtractor(PdfReader(file.path)).getTextFromPage(1)

    private fun openPdfList(vararg names: String): ConvertedPdfFileActivity {
        val main = startMain()
        // notes.txt is written with PDF content but must still be left out, since the list goes by
        // extension.
        for (name in names) writePdf(File(documentsDir(main), "Java Viewer/$name"), name)
        click(main, R.id.layoutPdfFiles)
        return next(main, ConvertedPdfFileActivity::class.java)
    }

    @Test
    fun convertWritesThePdfWithHeadingAndCode() {
        val viewer = openInViewer("Hello.java", code)
        shadowOf(viewer).clickMenuItem(R.id.navConvertToPdf)
        waitForToast("Code is successfully converted into pdf")
        // The newest dialog is no longer showing once the success toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val text = pdfText(File(documentsDir(viewer), "Java Viewer/Hello.pdf"))
        // The whole text is the failure message, so a miss shows what the PDF held.
        assertTrue(text, text.contains(viewer.getString(R.string.str_created_by_lng)))
        // the code, line for line
        val lines = text.lines().map { it.trim() }
        val codeLines = code.trim().lines().map { it.trim() }
        // Lines are trimmed because extracted text need not keep indentation. code.trim drops the
        // last newline, leaving three lines to find in order.
        val at = lines.indexOf(codeLines[0])
        assertEquals(codeLines, lines.subList(at, at + codeLines.size))
    }

    @Test
    fun convertAsksForANameWhenNoneIsKnown() {
        val viewer = openInViewer("Hello.java", code)
        // With no known name, converting asks for one.
        Constants.strFileName = null
        shadowOf(viewer).clickMenuItem(R.id.navConvertToPdf)
        val dialog = ShadowDialog.getLatestDialog()
        val etFileName = dialog.findViewById<EditText>(R.id.etFileName)
        // An empty name sets the field error and keeps the dialog open.
        dialog.findViewById<Button>(R.id.btnSubmit).performClick()
        assertEquals("Enter a valid filename", etFileName.error)
        assertTrue(dialog.isShowing)
        etFileName.setText("Named")
        dialog.findViewById<Button>(R.id.btnSubmit).performClick()
        waitForToast("Code is successfully converted into pdf")
        assertTrue(File(documentsDir(viewer), "Java Viewer/Named.pdf").exists())
    }

    @Test
    fun listShowsEachPdfOrTheEmptyState() {
        // No PDF is written, so the folder may not exist and the list is empty.
        assertEquals(View.VISIBLE, openPdfList().findViewById<View>(R.id.layoutNoPdfFile).visibility)
        val list = openPdfList("One.pdf", "Two.pdf", "notes.txt")
        assertEquals(setOf("One", "Two"), rowNames(list))
        assertEquals(View.GONE, list.findViewById<View>(R.id.layoutNoPdfFile).visibility)
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun rowOpensTheViewerAndPrintsTheFile() {
        val list = openPdfList("One.pdf")
        row(list, 0).performClick()
        val controller = nextController(list, PdfViewerActivity::class.java)
        val viewer = controller.get()
        assertEquals("One", viewer.findViewById<TextView>(R.id.tvPdfFileTitle).text.toString())
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressBar).visibility)
        // A failed open would show an error toast, as the broken-file test below shows.
        assertEquals(0, ShadowToast.shownToastCount())
        assertBanner(viewer)

        click(viewer, R.id.fabPrinter)
        val adapter = RecordingPrintManager.printed as PDFDocumentAdapter
        val out = File(viewer.cacheDir, "printed.pdf")
        var written: Array<PageRange>? = null
        // Asking for page 0 alone still gets ALL_PAGES back and the source file copied byte for
        // byte.
        adapter.onWrite(
            arrayOf(PageRange(0, 0)),
            ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE),
            CancellationSignal(),
            object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<PageRange>) { written = pages }
            })
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), written)
        assertArrayEquals(File(documentsDir(viewer), "Java Viewer/One.pdf").readBytes(), out.readBytes())

        var cancelled = false
        // A signal cancelled before layout must end in onLayoutCancelled.
        adapter.onLayout(null, null, CancellationSignal().apply { cancel() },
            object : PrintDocumentAdapter.LayoutResultCallback() {
                override fun onLayoutCancelled() { cancelled = true }
                override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {}
            }, Bundle())
        assertTrue(cancelled)

        // A rotation recreates the viewer, which still finds its file.
        val rotated = controller.recreate().get()
        assertEquals("One", rotated.findViewById<TextView>(R.id.tvPdfFileTitle).text.toString())
    }

    @Test
    fun aFileThatIsNoPdfShowsTheError() {
        val main = startMain()
        File(documentsDir(main), "Java Viewer").mkdirs()
        // Plain text under a .pdf name reaches the viewer, which must report the error and hide
        // its progress bar.
        File(documentsDir(main), "Java Viewer/Broken.pdf").writeText("not a pdf")
        click(main, R.id.layoutPdfFiles)
        val list = next(main, ConvertedPdfFileActivity::class.java)
        row(list, 0).performClick()
        val viewer = next(list, PdfViewerActivity::class.java)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun rowDeletesOrSharesItsFile() {
        val list = openPdfList("One.pdf")
        shareThenDeleteFirstRow(list, File(documentsDir(list), "Java Viewer/One.pdf"), R.id.layoutNoPdfFile)
        // The adapter holds no rows after the delete.
        assertEquals(0, list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
