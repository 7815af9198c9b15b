// Stand-in for the PDF viewer's fit policy (android-pdf-viewer is not served).
package com.github.barteksc.pdfviewer.util

enum class FitPolicy {
    WIDTH
}
