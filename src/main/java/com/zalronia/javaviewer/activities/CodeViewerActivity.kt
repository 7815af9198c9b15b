/*
 * Displays Java source in a syntax-highlighted editor and lets the user find, replace, undo, save,
 * share or export it as a PDF. The text and file name come from shared fields in Constants, not
 * from the intent. onCreate builds the editor from stored preferences and loads the text about 800
 * ms later behind a loading dialog. The menu handlers and dialogs all act on the single editor
 * instance. A theme change writes the current text back into Constants.sourceCode and restarts the
 * activity, so the new instance loads the edited text rather than the text it first opened with.
 */
package com.zalronia.javaviewer.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.blacksquircle.ui.editorkit.gotoLine
import com.blacksquircle.ui.editorkit.exception.LineException
import com.blacksquircle.ui.editorkit.model.FindParams
import com.blacksquircle.ui.editorkit.plugin.autocomplete.codeCompletion
import com.blacksquircle.ui.editorkit.plugin.autoindent.autoIndentation
import com.blacksquircle.ui.editorkit.plugin.base.PluginSupplier
import com.blacksquircle.ui.editorkit.plugin.delimiters.highlightDelimiters
import com.blacksquircle.ui.editorkit.plugin.linenumbers.lineNumbers
import com.blacksquircle.ui.editorkit.plugin.pinchzoom.pinchZoom
import com.blacksquircle.ui.editorkit.utils.EditorTheme
import com.blacksquircle.ui.editorkit.widget.TextProcessor
import com.blacksquircle.ui.editorkit.widget.TextScroller
import com.blacksquircle.ui.language.java.JavaLanguage
import com.itextpdf.kernel.font.PdfFontFactory
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.property.TextAlignment
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.adapter.AutoCompleteAdapter
import com.zalronia.javaviewer.enum_.ThemeEnum
import com.zalronia.javaviewer.fragments.ThemeDialog
import com.zalronia.javaviewer.listener.ThemeListener
import com.zalronia.javaviewer.utils.AdaptiveBanner
import com.zalronia.javaviewer.utils.AppPreference
import com.zalronia.javaviewer.utils.Constants
import com.zalronia.javaviewer.utils.LoadingUtils
import com.zalronia.javaviewer.utils.MyAlertDialog
import com.zalronia.javaviewer.utils.VersionChecker
import com.zalronia.javaviewer.utils.toast

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Hosts the editor screen and receives theme picks from ThemeDialog through ThemeListener.
 */
class CodeViewerActivity : AppCompatActivity(), ThemeListener {
    private lateinit var preference: AppPreference
    /**
     * Assigned in onCreate before any listener is set, so every click handler, dialog and menu
     * action can use it directly.
     */
    lateinit var editor: TextProcessor
    /**
     * The find-navigation bar; the search dialog shows it and the clear button hides it again
     * after a slide-down animation.
     */
    lateinit var layoutPageUpDown : LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_viewer)
        preference = AppPreference(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The overflow icon may be null, in which case no tint is applied; otherwise it is tinted
        // white to match the toolbar.
        toolbar.overflowIcon?.colorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
        setSupportActionBar(toolbar)

        val tvToolbarTitle = findViewById<TextView>(R.id.tvToolBarTitle)
        val imgSave = findViewById<ImageView>(R.id.imgSaveCode)
        val imgUndo = findViewById<ImageView>(R.id.imgUndo)
        val imgRedo = findViewById<ImageView>(R.id.imgRedo)
        tvToolbarTitle.text = Constants.strFileName

        editor = findViewById(R.id.editor)
        val scroller: TextScroller = findViewById(R.id.scroller)
        // Attaches the fast-scroll thumb to the editor so the two scroll together.
        scroller.attachTo(editor)

        editor.language = JavaLanguage()
        // Plugins are chosen once, from the preferences read here, so a changed setting only takes
        // effect the next time this activity is created; delimiter highlighting is the only plugin
        // that is always added.
        val suppliers = PluginSupplier.create {
            if (preference.isCodeCompletionEnable){
                codeCompletion { suggestionAdapter = AutoCompleteAdapter(this@CodeViewerActivity) }
            }
            if (preference.isPinchZoomEnable) {//zoom
                // Pinch-zoom keeps the text size between 10 and 30.
                pinchZoom { minTextSize = 10f; maxTextSize = 30f }
            }
            if (preference.isLineNumberEnable) {//line number
                lineNumbers { lineNumbers = true; highlightCurrentLine = true }
            }
            highlightDelimiters()
            if (preference.isAutoIndentationEnable) {//auto indentation enabled
                autoIndentation()
            }
        }

        editor.plugins(suppliers)
        // word wrap: lines wrap when on and scroll sideways when off
        editor.setHorizontallyScrolling(!preference.isWordWrapEnable)

        val imgClearFindFocus = findViewById<ImageView>(R.id.imgClearFindFocus)
        layoutPageUpDown = findViewById(R.id.layoutPageUpDown)
        val layoutNext = findViewById<LinearLayout>(R.id.layoutNext)
        val layoutPrevious = findViewById<LinearLayout>(R.id.layoutPrevious)
        val layoutReplace = findViewById<LinearLayout>(R.id.layoutReplace)

        //apply editor theme and font size
        applyEditorThemeAndFontSize()

        // Show loader
        LoadingUtils.showDialog(this, false)

        // The 800 ms countdown delays loading the text, so the loading dialog shown just above is
        // drawn before the editor is filled; onTick does nothing, and only onFinish matters.
        val timer = object: CountDownTimer(800, 1100) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // If Constants.sourceCode is null, the !! throws, and the catch below
                        // reports it as a toast instead of crashing.
                        editor.setTextContent(Constants.sourceCode!!)
                    } catch (e: Exception) {
                        toast(this@CodeViewerActivity, "Error= ${e.message}")
                        Log.d("jdoe", "Error= ${e.message}" )
                    }
                }.invokeOnCompletion {
                    LoadingUtils.hideDialog()
                }
            }
        }
        timer.start()

        imgClearFindFocus.setOnClickListener {
            //hide view with animation
            val animSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_translate_bottom)
            // Find highlights are cleared at once; only the bar waits for its animation to end
            // before it becomes GONE.
            editor.clearFindResultSpans()
            layoutPageUpDown.startAnimation(animSlideDown)

            animSlideDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}
                override fun onAnimationStart(p0: Animation?) {}
                override fun onAnimationEnd(p0: Animation?) {
                    layoutPageUpDown.visibility = View.GONE
                }
            })
        }

        layoutNext.setOnClickListener {
            // Steps to the next or previous match of the last find; both rely on a find having
            // been run from the search dialog.
            editor.findNext()
        }

        layoutPrevious.setOnClickListener {
            editor.findPrevious()
        }

        // Replace reuses the search dialog in replace mode, so the text typed there becomes the
        // replacement for the current find results.
        layoutReplace.setOnClickListener {
            //show search dialog
            showSearchDialog(
                "Replace all find results",
                false
            )
        }

        //undo
        imgUndo.setOnClickListener {
            if (editor.canUndo()) {
                editor.undo()
            } else {
                Toast.makeText(this, "Nothing to be undo", Toast.LENGTH_SHORT).show()
            }
        }

        //redo
        imgRedo.setOnClickListener {
            if (editor.canRedo()) {
                editor.redo()
            } else {
                Toast.makeText(this, "Nothing to be redo", Toast.LENGTH_SHORT).show()
            }
        }

        //save file
        imgSave.setOnClickListener {
            saveEditedFileNow()
        }

        //banner ad
        val frameLayout = findViewById<FrameLayout>(R.id.layoutAdContainer)
        AdaptiveBanner.show(this, frameLayout)
    }

    private fun applyEditorThemeAndFontSize() {
        // Reads the stored theme position and font size on each call; positions 0 to 5 map in
        // order to the six schemes, so for example 3 gives LADIES_NIGHT. Any other value leaves
        // the editor's current scheme unchanged.
        val position = AppPreference(this).getEditorThemePosition()
        val fontSize = AppPreference(this).fontSize
        editor.textSize = fontSize
        when (position) {
            0 -> {
                editor.colorScheme = EditorTheme.DARCULA
            }
            1 -> {
                editor.colorScheme = EditorTheme.MONOKAI
            }
            2 -> {
                editor.colorScheme = EditorTheme.OBSIDIAN
            }
            3 -> {
                editor.colorScheme = EditorTheme.LADIES_NIGHT
            }
            4 -> {
                editor.colorScheme = EditorTheme.TOMORROW_NIGHT
            }
            5 -> {
                editor.colorScheme = EditorTheme.VISUAL_STUDIO_2013
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_code_viewer, menu)
        return true
    }


    /**
     * Every branch, and any id not listed, returns true, so all menu selections are treated as
     * consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.navConvertToPdf -> {
                //convert code into pdf document
                val filename = Constants.strFileName
                // With a stored file name the PDF is written straight away; without one, the user
                // is asked for a name first.
                if (filename != null) {
                    generatePDFFromCode(editor.text.toString(), filename)
                } else {
                    val dialog = AlertDialog.Builder(this).create()
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_filename_dialog, null)
                    val etFileName = view.findViewById<EditText>(R.id.etFileName)
                    val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)
                    dialog.setView(view)
                    btnSubmit.setOnClickListener {
                        val fName = etFileName.text.toString()
                        // An empty name only sets an error on the field and leaves the dialog
                        // open; any non-empty text is used as-is for the PDF name.
                        if (fName.isNotEmpty()) {
                            dialog.dismiss()
                            generatePDFFromCode(editor.text.toString(), fName)
                        } else {
                            etFileName.error = "Enter a valid filename"
                        }
                    }
                    dialog.show()
                }
            }

            R.id.navEditorTheme -> {
                //change editor theme
                ThemeDialog().apply {
                    // The activity registers itself as the listener, so a pick in the dialog calls
                    // onThemeChangeListener.
                    setThemeListener(this@CodeViewerActivity)
                }.let { it.show(supportFragmentManager, it.tag) }
            }

            R.id.navFindAndReplace -> {
                val strTitle = getString(R.string.str_find)
                //show search dialog
                showSearchDialog(
                strTitle,
                true
            )
            }

            R.id.navGoToLineNum -> {
                //show go to line number dialog
                showGoToLineNumDialog()
            }

            R.id.navShareFile -> {
                //share file
                try {
                    // On Android Q and above the stored path is parsed as a URI string. On older
                    // versions it is treated as a file path and wrapped through the app's
                    // FileProvider authority. A null path on the older branch throws, and the
                    // catch turns that into a toast.
                    val contentUri = if (VersionChecker.isAndroidQOrAbove()) Uri.parse(Constants.codeFilePath)
                    else FileProvider.getUriForFile(this, "$packageName.provider", File(Constants.codeFilePath!!))
                    Constants.shareCodeFile(this, contentUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    toast(this, "Error: ${e.message}")
                }
            }
        }
        return true
    }

    private fun showGoToLineNumDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_go_to_number_dialog, null)
        val etLineNum = view.findViewById<EditText>(R.id.editTextLineNum)
        val btnGo = view.findViewById<Button>(R.id.btnGo)
        dialog.setView(view)
        // The dialog closes only after a successful jump; on any error it stays open so the user
        // can correct the number.
        btnGo.setOnClickListener {
            val line = etLineNum.text.toString()
            if (line.isNotEmpty()) {
                try {
                    // toInt throws NumberFormatException for text such as "abc" or a value beyond
                    // Int range like "9999999999". gotoLine signals a line outside the document
                    // with LineException. Both cases show the same message.
                    editor.gotoLine(line.toInt())
                    dialog.dismiss()
                    //hide keyboard
                    Constants.hideKeyboard(this)
                } catch (e: LineException) {
                    Toast.makeText(this, "Line does not exists", Toast.LENGTH_SHORT).show()
                } catch (e: NumberFormatException) {
                    Toast.makeText(this, "Line does not exists", Toast.LENGTH_SHORT).show()
                }
            } else {
                //error
                Toast.makeText(this, "Please, enter a line number to move cursor to it", Toast.LENGTH_LONG).show()
            }
        }
        dialog.show()
    }

    private fun saveEditedFileNow() {
        // On Android Q and above the file goes under the app-specific Documents directory; below Q
        // it goes under the public Documents directory, in the app-name/CODE_VIEWER_FOLDER
        // subfolder either way.
        val codeFolder: File = if (VersionChecker.isAndroidQOrAbove()) {
            File(
                getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + "/"
                        + getString(R.string.app_name) + "/"
                        + Constants.CODE_VIEWER_FOLDER
            )
        } else {
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name) + "/" + Constants.CODE_VIEWER_FOLDER
            )
        }
        if (!codeFolder.exists()) {
            // The mkdirs result is not checked; if the folder cannot be created, opening the
            // stream below fails with FileNotFoundException and is reported by the catch.
            codeFolder.mkdirs()
        }
        Log.d("jdoe", "lang extension= ${Constants.languageExtension}")
        // Built from the shared file name and language extension, so for example "Main" and "java"
        // give Main.java; an existing file with that name is overwritten.
        val file = File(codeFolder, "${Constants.strFileName}.${Constants.languageExtension}")
        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(file.absolutePath)
            val strContent: String = editor.text.toString()
            // toByteArray with no argument encodes the text as UTF-8.
            outStream.write(strContent.toByteArray())
            outStream.close()
            //success message
            toast(this, "File is successfully saved")
        } catch (e: FileNotFoundException) {
            outStream?.close()
            toast(this, "Error: ${e.message}")
        } catch (e: IOException) {
            outStream?.close()
            toast(this, "Error: ${e.message}")
        }
    }

    /**
     * Serves both find (isToSearch true) and replace-all (false); only the button label and the
     * action on submit differ.
     */
    private fun showSearchDialog(title: String, isToSearch: Boolean) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_search_dialog, null)
        val searchBox = view.findViewById<EditText>(R.id.etSearch)
        val btnSearch = view.findViewById<Button>(R.id.btnSearch)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val tvDialogTitle = view.findViewById<TextView>(R.id.tvDialogTitle)

        tvDialogTitle.text = title
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
        // Not cancelable, so the dialog closes only through Cancel or a non-empty submit.
        dialog.setCancelable(false)
        if (isToSearch) {
            btnSearch.text = getString(R.string.str_search)
        } else {
            btnSearch.text = getText(R.string.str_replace)
        }
        btnSearch.setOnClickListener {
            val query = searchBox.text.toString()
            if (query.isNotEmpty()) {
                //show page up and down view
                layoutPageUpDown.visibility = View.VISIBLE

                if (isToSearch) {
                    // Runs a find with the three FindParams flags set to false; the matches become
                    // highlight spans that findNext, findPrevious and replaceAllFindResults work
                    // on.
                    val params = FindParams(query, false, false, false)
                    editor.find(params)
                } else {
                    //replace all spans occurrence with param
                    editor.replaceAllFindResults(query)
                    toast(this, "All matched word is successfully replaced by $query")
                }
                //hide keyboard from screen
                Constants.hideKeyboard(this)
                dialog.dismiss()
            } else {
                toast(this, getString(R.string.str_enter_text_to_search))
            }
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * The enum is mapped case by case to the same six schemes that applyEditorThemeAndFontSize
     * uses by position.
     */
    override fun onThemeChangeListener(theme: ThemeEnum) {
        when (theme) {
            ThemeEnum.DARCULA -> {
                editor.colorScheme = EditorTheme.DARCULA
            }
            ThemeEnum.MONOKAI -> {
                editor.colorScheme = EditorTheme.MONOKAI
            }
            ThemeEnum.OBSIDIAN -> {
                editor.colorScheme = EditorTheme.OBSIDIAN
            }
            ThemeEnum.LADIES_NIGHT -> {
                editor.colorScheme = EditorTheme.LADIES_NIGHT
            }
            ThemeEnum.TOMORROW_NIGHT -> {
                editor.colorScheme = EditorTheme.TOMORROW_NIGHT
            }
            ThemeEnum.VISUAL_STUDIO_2013 -> {
                editor.colorScheme = EditorTheme.VISUAL_STUDIO_2013
            }
        }

        //save code to use source code to reopen this activity with new theme
        Constants.sourceCode = editor.text.toString()

        // The new instance builds its plugins and theme again from preferences; the colorScheme
        // set above applies only to this instance.
        val intent = Intent(this, CodeViewerActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP ends this instance and any activities above it in the task
        // before the new one starts.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun generatePDFFromCode(code: String, fileName: String) {
        // The progress dialog is hidden on every path that finishes: the success block, the
        // coroutine's error handler and the catch below.
        MyAlertDialog.show(this, getString(R.string.str_converting_code_pdf), null)
        // This catch covers the folder and document setup plus the heading; the launched block
        // finishes after this method has returned and has a handler of its own.
        try {
            // On Android Q and above the PDF goes under the app-specific Documents folder; below Q
            // it goes in an app-name folder at the root of external storage.
            val folder = if (VersionChecker.isAndroidQOrAbove()) {
                File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getString(R.string.app_name))
            } else {
                val storageRoot = Environment.getExternalStorageDirectory().toString()
                File(storageRoot + "/" + getString(R.string.app_name))
            }
            if (!folder.exists()) {
                folder.mkdirs()
            }

            val destination = File(folder, "$fileName.pdf")
            // Opening the writer creates or truncates the target file right away, before any
            // content is added.
            val pdfDocument = PdfDocument(PdfWriter(destination.absolutePath))
            val document = Document(pdfDocument)

            //add heading
            val heading = Paragraph(getString(R.string.str_created_by_lng))
                .setFont(PdfFontFactory.createFont("Helvetica-Bold"))
                .setFontSize(22f)
                .setTextAlignment(TextAlignment.LEFT)
                .setMarginTop(10f)
                .setMarginBottom(22f)
            document.add(heading)

            // GlobalScope.launch with no dispatcher runs on a background pool. The error handler
            // and the success path both switch to the UI thread through runOnUiThread, because
            // Toast and the dialog must be used there.
            GlobalScope.launch(CoroutineExceptionHandler { _, e ->
                runOnUiThread {
                    Toast.makeText(this@CodeViewerActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                    MyAlertDialog.hide()
                }
            }) {
                // The whole source becomes one paragraph with 10-point side padding, added after
                // the heading.
                val body = Paragraph(code)
                    .setPaddingLeft(10f)
                    .setPaddingRight(10f)
                document.add(body)
                // Closing the document finishes and writes out the PDF file; the success toast is
                // shown only after this returns.
                document.close()
                runOnUiThread {
                    Toast.makeText(
                        this@CodeViewerActivity,
                        "Code is successfully converted into pdf",
                        Toast.LENGTH_SHORT
                    ).show()
                    MyAlertDialog.hide()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            MyAlertDialog.hide()
        }
    }
}
