/*
 * Checks under Robolectric that the settings screen, opened from the main screen, stores each
 * change the moment it is made, and that a file opened afterwards in the viewer shows those
 * settings. The font size is set through the seek bar and each of the five switches is clicked
 * once. Fresh AppPreference reads confirm what was stored, then the editor's text size, scrolling
 * and plugins are checked.
 */
package com.zalronia.javaviewer

import android.util.TypedValue
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.blacksquircle.ui.editorkit.plugin.autocomplete.AutoCompletePlugin
import com.blacksquircle.ui.editorkit.plugin.autoindent.AutoIndentPlugin
import com.blacksquircle.ui.editorkit.plugin.linenumbers.LineNumbersPlugin
import com.blacksquircle.ui.editorkit.plugin.pinchzoom.PinchZoomPlugin
import com.zalronia.javaviewer.activities.SettingActivity
import com.zalronia.javaviewer.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun settingsAreSavedAtOnceAndTheViewerAppliesThem() {
        val main = startMain()
        click(main, R.id.imgSetting)
        val settings = next(main, SettingActivity::class.java)
        assertEquals("14.0", settings.findViewById<TextView>(R.id.tvFontSize).text.toString())
        settings.findViewById<SeekBar>(R.id.seekBarFontSize).progress = 20
        // A new AppPreference reads the stored value, so this passes only if the seek bar's change
        // was saved at once, without leaving the screen.
        assertEquals(20f, AppPreference(settings).fontSize)
        // The default is shown as "14.0" but a moved bar as "20", so the two paths format the
        // label differently.
        assertEquals("20", settings.findViewById<TextView>(R.id.tvFontSize).text.toString())
        // word wrap goes on, the other four go off
        for (id in listOf(R.id.switchWordWrap, R.id.switchCodeCompletion, R.id.switchPinchZoom,
                R.id.switchLineNum, R.id.switchAutoIndentation)) {
            settings.findViewById<SwitchCompat>(id).performClick()
        }
        val preference = AppPreference(settings)
        assertTrue(preference.isWordWrapEnable)
        assertFalse(preference.isCodeCompletionEnable || preference.isPinchZoomEnable ||
            preference.isLineNumberEnable || preference.isAutoIndentationEnable)

        val editor = openInViewer("Hello.java", "class Hello {}\n").editor
        // textSize is in pixels, so 20 sp is converted with the editor's own display metrics
        // before comparing.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, editor.resources.displayMetrics)
        assertEquals(px, editor.textSize, 0.01f)
        // With word wrap on, the editor must not scroll sideways.
        assertFalse(editor.isHorizontallyScrollable)
        for (id in listOf(AutoCompletePlugin.PLUGIN_ID, PinchZoomPlugin.PLUGIN_ID,
                LineNumbersPlugin.PLUGIN_ID, AutoIndentPlugin.PLUGIN_ID)) {
            // The plugin id is the failure message, so a failing run names the plugin that is
            // still attached.
            assertFalse(id, editor.hasPlugin(id))
        }
    }
}
