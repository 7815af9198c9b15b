// Stand-in for iText's fonts (AGPL, not used): names a standard PDF font that openpdf draws.
package com.itextpdf.kernel.font

class PdfFont(val name: String)

object PdfFontFactory {
    fun createFont(name: String) = PdfFont(name)
}
