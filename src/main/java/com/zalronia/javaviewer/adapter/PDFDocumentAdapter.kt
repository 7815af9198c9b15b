/*
 * Hands an existing PDF file to the Android print framework unchanged. onLayout reports the
 * document under the given name with an unknown page count, and onWrite then copies the file's
 * bytes into the destination descriptor the system supplies. Requested page ranges are not used;
 * the whole file is written and reported as all pages.
 */
package com.zalronia.javaviewer.adapter

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class PDFDocumentAdapter(private val file: File, private val fileName: String) :
    PrintDocumentAdapter() {


    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        // Checked before any work so a cancelled layout is reported at once and onLayoutFinished
        // is not called.
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        val info = PrintDocumentInfo.Builder(fileName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()

        // The second argument tells the framework the layout changed only when the attributes
        // differ from the previous call; two null attribute sets count as unchanged.
        callback.onLayoutFinished(info, oldAttributes != newAttributes);
    }


    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            input = FileInputStream(file)
            output = FileOutputStream(destination.fileDescriptor)
            // The whole file is copied before cancellation is checked, so a cancelled job still
            // writes every byte and only then reports cancelled.
            input.copyTo(output)
            if (cancellationSignal.isCanceled) {
                callback.onWriteCancelled()
            } else {
                // ALL_PAGES states that the output holds the entire document, whatever ranges were
                // asked for.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: Exception) {
            // The exception message may be null and is passed on as is.
            callback.onWriteFailed(e.message)
            Log.e("PDFDocumentAdapter", "Could not write: " + e.localizedMessage)
        } finally {
            // Runs on success, cancellation and failure; a stream that was never opened is still
            // null and is skipped.
            input?.close()
            output?.close()
        }
    }
}
