/*
 * Starts the main screen and follows the settings, edited files and PDF files tiles twice in a
 * row, then opens a code file in the viewer. Every screen reached must hold an AdView in its ad
 * container.
 */
package com.zalronia.javaviewer

import com.zalronia.javaviewer.activities.ConvertedPdfFileActivity
import com.zalronia.javaviewer.activities.EditedCodeFileActivity
import com.zalronia.javaviewer.activities.SettingActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun noAdIsServedSoEveryGatedClickGoesOnWithABanner() {
        val main = startMain()
        assertBanner(main)
        // the first and the second click alike
        for (i in 1..2) {
            click(main, R.id.imgSetting)
            // next also checks the started activity's class, so a click that starts another
            // screen, or none, fails here.
            assertBanner(next(main, SettingActivity::class.java))
            click(main, R.id.layoutEditedFiles)
            assertBanner(next(main, EditedCodeFileActivity::class.java))
            click(main, R.id.layoutPdfFiles)
            assertBanner(next(main, ConvertedPdfFileActivity::class.java))
        }
        assertBanner(openInViewer("Hello.java", "class Hello {}\n"))
    }
}
