package com.zalronia.javaviewer

import android.content.Intent
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.zalronia.javaviewer.activities.CodeViewerActivity
import com.zalronia.javaviewer.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherStartsMainActivityWithItsTiles() {
        val context = RuntimeEnvironment.getApplication()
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
        assertEquals("Hello", viewer.findViewById<android.widget.TextView>(R.id.tvToolBarTitle).text.toString())
        assertEquals(code, viewer.editor.text.toString())
        assertTrue(viewer.editor.language is com.blacksquircle.ui.language.java.JavaLanguage)
    }
}
