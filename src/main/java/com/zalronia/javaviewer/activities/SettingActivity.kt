/*
 * Lets the user change the editor preferences kept by AppPreference: initViews loads the stored
 * values into five switches and a font-size seek bar, then attaches listeners that write every
 * change straight back, and onCreate then places an adaptive banner. Listeners are attached only
 * after the initial values are set, so filling the controls writes nothing back.
 */
package com.zalronia.javaviewer.activities

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.utils.AdaptiveBanner
import com.zalronia.javaviewer.utils.AppPreference

class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
        val layoutAdContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        AdaptiveBanner.show(this@SettingActivity,layoutAdContainer)
    }

    private fun initViews() {
        // This single AppPreference instance is captured by every listener below.
        val appPrefs = AppPreference(this)

        val tvFontSize: TextView = findViewById(R.id.tvFontSize)
        val seekBarFontSize: SeekBar = findViewById(R.id.seekBarFontSize)
        // The stored size is a Float but the seek bar takes an Int, so a fraction is dropped, e.g.
        // 14.5 puts the thumb at 14 while the label reads "14.5".
        seekBarFontSize.progress = appPrefs.fontSize.toInt()
        tvFontSize.text = appPrefs.fontSize.toString()

        val switchWordWrap: SwitchCompat = findViewById(R.id.switchWordWrap)
        val switchCodeCompletion: SwitchCompat = findViewById(R.id.switchCodeCompletion)
        val switchPinchZoom: SwitchCompat = findViewById(R.id.switchPinchZoom)
        val switchLineNum: SwitchCompat = findViewById(R.id.switchLineNum)
        val switchAutoIndentation: SwitchCompat = findViewById(R.id.switchAutoIndentation)

        switchWordWrap.isChecked = appPrefs.isWordWrapEnable
        switchCodeCompletion.isChecked = appPrefs.isCodeCompletionEnable
        switchPinchZoom.isChecked = appPrefs.isPinchZoomEnable
        switchLineNum.isChecked = appPrefs.isLineNumberEnable
        switchAutoIndentation.isChecked = appPrefs.isAutoIndentationEnable

        // Values are read through the is...Enable properties but written through the differently
        // named setters, so both names must map to the same stored preference.
        switchWordWrap.setOnCheckedChangeListener { _, isChecked -> appPrefs.wordWrap = isChecked }
        switchCodeCompletion.setOnCheckedChangeListener { _, isChecked ->
            appPrefs.codeCompletion = isChecked
        }
        switchPinchZoom.setOnCheckedChangeListener { _, isChecked -> appPrefs.pinchZoom = isChecked }
        switchLineNum.setOnCheckedChangeListener { _, isChecked -> appPrefs.lineNumber = isChecked }
        switchAutoIndentation.setOnCheckedChangeListener { _, isChecked ->
            appPrefs.autoIndentation = isChecked
        }

        seekBarFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so any progress change is saved, stored as a float, e.g. 18
            // becomes 18.0f and the label reads "18".
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvFontSize.text = progress.toString()
                appPrefs.fontSize = progress.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
    } // end initViews()

} // end class
