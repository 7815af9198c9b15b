// Stand-in for iText's TextAlignment (AGPL, not used), as openpdf's alignment.
package com.itextpdf.layout.property

import com.lowagie.text.Element

enum class TextAlignment(val element: Int) {
    LEFT(Element.ALIGN_LEFT)
}
