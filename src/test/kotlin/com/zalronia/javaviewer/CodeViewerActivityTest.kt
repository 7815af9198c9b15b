/*
 * Drives CodeViewerActivity through its toolbar buttons and options menu on small Java files
 * opened with openInViewer. It checks undo and redo, saving, find and replace, go to line, the
 * editor theme, sharing and completion. menuDialog picks a menu item and returns the newest
 * dialog. submit types into one of that dialog's fields, presses a button and runs the posted
 * work, so the toasts and dismissals it causes can be asserted right after.
 */
package com.zalronia.javaviewer

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Filter
import com.blacksquircle.ui.editorkit.model.FindResultSpan
import com.blacksquircle.ui.editorkit.utils.EditorTheme
import com.zalronia.javaviewer.activities.CodeViewerActivity
import com.zalronia.javaviewer.adapter.AutoCompleteAdapter
import com.zalronia.javaviewer.fragments.ThemeDialog
import com.zalronia.javaviewer.utils.AppPreference
import com.zalronia.javaviewer.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CodeViewerActivityTest {
    /**
     * Four lines with foo twice, in int foo and in bar = foo; the find and go-to-line tests count
     * on this.
     */
    private val code = "class Hello {\n    int foo = 1;\n    int bar = foo;\n}\n"

    private fun menuDialog(viewer: CodeViewerActivity, itemId: Int): Dialog {
        shadowOf(viewer).clickMenuItem(itemId)
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog()
    }

    private fun submit(dialog: Dialog, fieldId: Int, text: String, buttonId: Int) {
        dialog.findViewById<EditText>(fieldId).setText(text)
        dialog.findViewById<Button>(buttonId).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun undoAndRedoAnEdit() {
        val viewer = openInViewer("Hello.java", code)
        viewer.editor.text.insert(0, "// top\n")
        click(viewer, R.id.imgUndo)
        assertEquals(code, viewer.editor.text.toString())
        click(viewer, R.id.imgRedo)
        assertEquals("// top\n$code", viewer.editor.text.toString())
        // After undo, redo and undo the text is back to code, so the second undo here has nothing
        // left and gives the toast.
        click(viewer, R.id.imgUndo)
        click(viewer, R.id.imgUndo)
        assertEquals("Nothing to be undo", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveWritesTheEditedCode() {
        val viewer = openInViewer("Hello.java", code)
        viewer.editor.text.append("// saved\n")
        click(viewer, R.id.imgSaveCode)
        // The path spells out Java Viewer, so it must match the app's folder name.
        val saved = File(documentsDir(viewer), "Java Viewer/${Constants.CODE_VIEWER_FOLDER}/Hello.java")
        assertEquals("$code// saved\n", saved.readText())
        assertEquals("File is successfully saved", ShadowToast.getTextOfLatestToast())

        // A folder where the file should go makes the write fail, and the user is told.
        saved.delete()
        saved.mkdir()
        click(viewer, R.id.imgSaveCode)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
    }

    @Test
    fun findStepsThroughMatchesAndClears() {
        val viewer = openInViewer("Hello.java", code)
        val empty = menuDialog(viewer, R.id.navFindAndReplace)
        // An empty search keeps the dialog open and only shows a toast.
        submit(empty, R.id.etSearch, "", R.id.btnSearch)
        assertTrue(empty.isShowing)
        assertEquals(viewer.getString(R.string.str_enter_text_to_search), ShadowToast.getTextOfLatestToast())
        empty.findViewById<Button>(R.id.btnCancel).performClick()

        submit(menuDialog(viewer, R.id.navFindAndReplace), R.id.etSearch, "foo", R.id.btnSearch)
        val bar = viewer.findViewById<View>(R.id.layoutPageUpDown)
        assertEquals(View.VISIBLE, bar.visibility)
        // Each match of foo gets one FindResultSpan.
        assertEquals(2, viewer.editor.text.getSpans(0, code.length, FindResultSpan::class.java).size)
        val first = code.indexOf("foo")
        val second = code.lastIndexOf("foo")
        assertEquals(first, viewer.editor.selectionStart)
        // Next moves the selection from the first match to the second, and previous moves it back
        // again.
        click(viewer, R.id.layoutNext)
        assertEquals(second, viewer.editor.selectionStart)
        click(viewer, R.id.layoutPrevious)
        assertEquals(first, viewer.editor.selectionStart)

        click(viewer, R.id.imgClearFindFocus)
        // Advances the looper clock one second, so work the clear posts with a delay runs before
        // the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(0, viewer.editor.text.getSpans(0, code.length, FindResultSpan::class.java).size)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun replaceAllFoundMatches() {
        val viewer = openInViewer("Hello.java", code)
        submit(menuDialog(viewer, R.id.navFindAndReplace), R.id.etSearch, "foo", R.id.btnSearch)
        // Replace opens a second dialog that reuses etSearch and btnSearch for the new text, and
        // both matches change.
        click(viewer, R.id.layoutReplace)
        submit(ShadowDialog.getLatestDialog(), R.id.etSearch, "count", R.id.btnSearch)
        assertEquals(code.replace("foo", "count"), viewer.editor.text.toString())
    }

    @Test
    fun goToLineMovesTheCursorOrSaysWhy() {
        val viewer = openInViewer("Hello.java", code)
        val dialog = menuDialog(viewer, R.id.navGoToLineNum)
        // A non-number and a line past the fourth give the same toast and leave the dialog open.
        for (input in listOf("abc", "99")) {
            submit(dialog, R.id.editTextLineNum, input, R.id.btnGo)
            assertEquals("Line does not exists", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }
        submit(dialog, R.id.editTextLineNum, "", R.id.btnGo)
        assertEquals("Please, enter a line number to move cursor to it", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Line numbers start at 1, so 3 puts the cursor at the start of the int bar line and
        // closes the dialog.
        submit(dialog, R.id.editTextLineNum, "3", R.id.btnGo)
        assertEquals(code.indexOf("    int bar"), viewer.editor.selectionStart)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun themeChoiceIsSavedAndTheViewerReopensWithIt() {
        val viewer = openInViewer("Hello.java", code)
        shadowOf(viewer).clickMenuItem(R.id.navEditorTheme)
        ShadowLooper.idleMainLooper()
        val dialog = viewer.supportFragmentManager.fragments.filterIsInstance<ThemeDialog>().single()
        // With no saved choice, Darcula is the checked theme.
        assertTrue(dialog.requireView().findViewById<RadioButton>(R.id.radioDarcula).isChecked)
        dialog.requireView().findViewById<RadioButton>(R.id.radioLadiesNight).performClick()
        // Ladies Night is stored as theme index 3.
        assertEquals(3, AppPreference(viewer).getEditorThemePosition())
        // Picking a theme starts a new viewer, which must show the same code in the new scheme.
        val reopened = next(viewer, CodeViewerActivity::class.java)
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertEquals(EditorTheme.LADIES_NIGHT, reopened.editor.colorScheme)
        assertEquals(code, reopened.editor.text.toString())
    }

    @Test
    fun shareSendsTheOpenedFile() {
        val viewer = openInViewer("Hello.java", code)
        shadowOf(viewer).clickMenuItem(R.id.navShareFile)
        // The shared uri is the opened file's path as kept in Constants.codeFilePath.
        assertEquals(Uri.parse(Constants.codeFilePath), sharedUri(viewer))
    }

    @Test
    fun completionOffersKeywordsAndWordsOfTheFile() {
        val viewer = openInViewer("Hello.java", "class Greeter {\n    int greeting = 1;\n}\n")
        val adapter = viewer.editor.adapter as AutoCompleteAdapter
        // pub must offer the keyword public, and gree must offer the word greeting declared in the
        // file.
        for ((prefix, expected) in listOf("pub" to "public", "gree" to "greeting")) {
            var done = false
            adapter.filter.filter(prefix, Filter.FilterListener { done = true })
            // Filter.filter works off the main thread, so this polls up to 500 ten-millisecond
            // steps until the listener fires.
            for (i in 0 until 500) if (!done) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            val offered = (0 until adapter.count).map { adapter.getItem(it)!!.text }
            assertTrue("$expected in $offered", expected in offered)
        }
    }
}
