/*
 * Checks the saved-files list: its empty state, that only .java files are listed, and that a row
 * opens its file. Save, PDF conversion and share must then stay with that file, and a row can
 * share and delete it. openList writes each named file into documents/Java Viewer/Edited Code,
 * with a class named after the file, and opens the list from a fresh main screen.
 */
package com.zalronia.javaviewer

import android.net.Uri
import android.view.View
import com.zalronia.javaviewer.activities.CodeViewerActivity
import com.zalronia.javaviewer.activities.EditedCodeFileActivity
import com.zalronia.javaviewer.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EditedFilesTest {

    private fun savedDir(main: android.app.Activity) =
        File(documentsDir(main), "Java Viewer/${Constants.CODE_VIEWER_FOLDER}").apply { mkdirs() }

    private fun openList(vararg names: String): EditedCodeFileActivity {
        val main = startMain()
        // A.java gets class A {}; notes.txt gets class notes {} but must not be listed.
        for (name in names) File(savedDir(main), name).writeText("class ${name.substringBefore('.')} {}\n")
        click(main, R.id.layoutEditedFiles)
        return next(main, EditedCodeFileActivity::class.java)
    }

    @Test
    fun listShowsSavedJavaFilesOrTheEmptyState() {
        // savedDir creates the folder, so this lists an existing but empty folder.
        val empty = openList()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.layoutNoEditedFile).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recyclerView).visibility)
        val list = openList("A.java", "B.java", "notes.txt")
        assertEquals(setOf("A", "B"), rowNames(list))
        assertEquals(View.GONE, list.findViewById<View>(R.id.layoutNoEditedFile).visibility)
    }

    @Test
    fun rowOpensTheFileAndSaveAndShareKeepToIt() {
        val list = openList("A.java")
        row(list, 0).performClick()
        val viewer = next(list, CodeViewerActivity::class.java)
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertEquals("class A {}\n", viewer.editor.text.toString())

        viewer.editor.text.append("// more\n")
        click(viewer, R.id.imgSaveCode)
        // Saving writes back over A.java instead of adding a file.
        assertEquals(listOf("A.java"), savedDir(viewer).list()!!.toList())
        assertEquals("class A {}\n// more\n", File(savedDir(viewer), "A.java").readText())

        shadowOf(viewer).clickMenuItem(R.id.navConvertToPdf)
        waitForToast("Code is successfully converted into pdf")
        // The PDF takes the file's base name and lands in Java Viewer, outside Edited Code.
        assertTrue(File(documentsDir(viewer), "Java Viewer/A.pdf").exists())

        shadowOf(viewer).clickMenuItem(R.id.navShareFile)
        assertEquals("A.java", sharedUri(viewer).lastPathSegment)
    }

    @Test
    fun rowSharesOrDeletesItsFile() {
        val list = openList("A.java")
        shareThenDeleteFirstRow(list, File(savedDir(list), "A.java"), R.id.layoutNoEditedFile)
    }
}
