/*
 * Checks that the launcher intent resolves to MainActivity with its four tiles. It also checks
 * that a Java file opened through the picker shows its base name as title, its exact text, the
 * Java language, keyword colouring and horizontal scrolling.
 */
package com.zalronia.javaviewer

import android.text.TextPaint
import com.blacksquircle.ui.language.base.span.SyntaxHighlightSpan
import com.blacksquircle.ui.language.java.JavaLanguage
import com.zalronia.javaviewer.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherStartsMainActivityWithItsTiles() {
        val context = RuntimeEnvironment.getApplication()
        // Resolved from the manifest's launcher entry; !! fails if there is none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        for (id in listOf(R.id.layoutCodeEditor, R.id.layoutPdfFiles, R.id.layoutEditedFiles, R.id.imgSetting)) {
            assertNotNull(main.findViewById(id))
        }
    }

    @Test
    fun openedFileShowsItsNameTextAndJavaColouring() {
        val code = "public class Hello {\n    // greet\n    int x = 1;\n}\n"
        val viewer = openInViewer("Hello.java", code)
        // The title drops the .java extension.
        assertEquals("Hello", viewer.findViewById<android.widget.TextView>(R.id.tvToolBarTitle).text.toString())
        assertEquals(code, viewer.editor.text.toString())
        assertTrue(viewer.editor.language is JavaLanguage)
        // keywords take the scheme's keyword colour once the styling task has run
        val keyword = viewer.editor.colorScheme.keywordColor
        var spans = emptyList<SyntaxHighlightSpan>()
        // Highlighting arrives later than the text, so this polls up to 200 ten-millisecond steps
        // until spans appear.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            spans = viewer.editor.text.getSpans(0, code.length, SyntaxHighlightSpan::class.java).toList()
            if (spans.isNotEmpty()) break
        }
        // Characters 0 to 6 are public, and the span's colour is read by letting it paint a fresh
        // TextPaint.
        assertTrue(spans.any { it.start == 0 && it.end == 6 && TextPaint().apply { it.updateDrawState(this) }.color == keyword })
        // word wrap is off by default, so long lines scroll sideways
        assertTrue(viewer.editor.isHorizontallyScrollable)
    }
}
