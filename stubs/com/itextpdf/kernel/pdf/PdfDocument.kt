// Stand-in for iText's PDF document and writer (AGPL, not used): they carry the target path on to
// com.itextpdf.layout.Document, which writes through openpdf.
package com.itextpdf.kernel.pdf

class PdfWriter(val path: String)

class PdfDocument(val writer: PdfWriter)
