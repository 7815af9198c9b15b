// Stand-in for iText's layout Document (AGPL, not used): writes the paragraphs into a real PDF
// with openpdf.
package com.itextpdf.layout

import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.layout.element.Paragraph
import com.lowagie.text.pdf.PdfWriter
import java.io.FileOutputStream

class Document(pdfDocument: PdfDocument) {
    private val document = com.lowagie.text.Document()

    init {
        PdfWriter.getInstance(document, FileOutputStream(pdfDocument.writer.path))
        document.open()
    }

    fun add(paragraph: Paragraph): Document {
        document.add(paragraph.toElement())
        return this
    }

    fun close() = document.close()
}
