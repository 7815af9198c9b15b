// Stand-in for iText's Paragraph (AGPL, not used): keeps the text and its style until
// com.itextpdf.layout.Document turns it into an openpdf paragraph.
package com.itextpdf.layout.element

import com.itextpdf.kernel.font.PdfFont
import com.itextpdf.layout.property.TextAlignment
import com.lowagie.text.FontFactory

class Paragraph(private val text: String) {
    private var font: PdfFont? = null
    private var fontSize = 12f
    private var textAlignment: TextAlignment? = null
    private var marginTop = 0f
    private var marginBottom = 0f
    private var paddingLeft = 0f
    private var paddingRight = 0f

    fun setFont(font: PdfFont) = apply { this.font = font }
    fun setFontSize(size: Float) = apply { fontSize = size }
    fun setTextAlignment(alignment: TextAlignment) = apply { textAlignment = alignment }
    fun setMarginTop(margin: Float) = apply { marginTop = margin }
    fun setMarginBottom(margin: Float) = apply { marginBottom = margin }
    fun setPaddingLeft(padding: Float) = apply { paddingLeft = padding }
    fun setPaddingRight(padding: Float) = apply { paddingRight = padding }

    fun toElement() = com.lowagie.text.Paragraph(
        text, FontFactory.getFont(font?.name ?: FontFactory.HELVETICA, fontSize)
    ).apply {
        textAlignment?.let { setAlignment(it.element) }
        spacingBefore = marginTop
        spacingAfter = marginBottom
        // iText keeps padding inside the paragraph's box, but this stub turns padding into openpdf
        // indentation and margins into spacing before and after.
        indentationLeft = paddingLeft
        indentationRight = paddingRight
    }
}
