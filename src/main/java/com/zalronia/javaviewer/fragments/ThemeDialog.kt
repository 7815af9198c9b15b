/*
 * Shows a dialog of radio buttons for picking one of six editor themes. onViewCreated reads the
 * saved position from AppPreference, checks the matching button, and then starts listening for a
 * new choice. A new choice sends the matching ThemeEnum constant to the ThemeListener registered
 * through setThemeListener, stores that theme's position, and closes the dialog. onStart stretches
 * the window to full width and makes its background transparent.
 */
package com.zalronia.javaviewer.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.enum_.ThemeEnum
import com.zalronia.javaviewer.listener.ThemeListener
import com.zalronia.javaviewer.utils.AppPreference

class ThemeDialog : DialogFragment() {

    /**
     * Null until setThemeListener is called; while it is null, a choice is still saved and the
     * dialog still closes, but no caller is told.
     */
    private var listener: ThemeListener? = null

    /**
     * Call this before the user picks a theme, or the choice never reaches the caller.
     */
    fun setThemeListener(themeListener: ThemeListener) {
        listener = themeListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theme_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val radioDarcula = view.findViewById<RadioButton>(R.id.radioDarcula)
        val radioMonokai = view.findViewById<RadioButton>(R.id.radioMonokai)
        val radioObsidian = view.findViewById<RadioButton>(R.id.radioObsidian)
        val radioLadiesNight = view.findViewById<RadioButton>(R.id.radioLadiesNight)
        val radioTomorrowNight = view.findViewById<RadioButton>(R.id.radioTomorrowNight)
        val radioVisualStudio2013 = view.findViewById<RadioButton>(R.id.radioVisualStudio2013)

        // Positions 0 to 5 follow ThemeEnum's order; any other value leaves every button
        // unchecked.
        val selectedTheme = AppPreference(requireContext()).getEditorThemePosition()
        when (selectedTheme) {
            0 -> radioDarcula.isChecked = true
            1 -> radioMonokai.isChecked = true
            2 -> radioObsidian.isChecked = true
            3 -> radioLadiesNight.isChecked = true
            4 -> radioTomorrowNight.isChecked = true
            5 -> radioVisualStudio2013.isChecked = true
        }

        // Attached only after the saved theme is checked above, so restoring that theme does not
        // fire this listener and dismiss the dialog at once.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Each branch is chosen by button id, not by its place in this list; for example,
                // picking Obsidian sends OBSIDIAN and stores 2, which the next opening maps back
                // to radioObsidian.
                R.id.radioDarcula -> {
                    listener?.onThemeChangeListener(ThemeEnum.DARCULA)
                    AppPreference(requireContext()).setEditorThemePosition(0)
                    dismiss()
                }

                R.id.radioMonokai -> {
                    listener?.onThemeChangeListener(ThemeEnum.MONOKAI)
                    AppPreference(requireContext()).setEditorThemePosition(1)
                    dismiss()
                }

                R.id.radioLadiesNight -> {
                    listener?.onThemeChangeListener(ThemeEnum.LADIES_NIGHT)
                    AppPreference(requireContext()).setEditorThemePosition(3)
                    dismiss()
                }

                R.id.radioTomorrowNight -> {
                    listener?.onThemeChangeListener(ThemeEnum.TOMORROW_NIGHT)
                    AppPreference(requireContext()).setEditorThemePosition(4)
                    dismiss()
                }

                R.id.radioObsidian -> {
                    listener?.onThemeChangeListener(ThemeEnum.OBSIDIAN)
                    AppPreference(requireContext()).setEditorThemePosition(2)
                    dismiss()
                }

                R.id.radioVisualStudio2013 -> {
                    listener?.onThemeChangeListener(ThemeEnum.VISUAL_STUDIO_2013)
                    AppPreference(requireContext()).setEditorThemePosition(5)
                    dismiss()
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog to full screen width; this is done in onStart because the dialog's
        // window exists by then.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Removes the window's default background so that only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
