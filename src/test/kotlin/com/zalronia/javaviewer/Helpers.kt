/*
 * Shared steps for the Robolectric tests: a fresh main screen, following started activities and
 * opening a file through the document picker. They also cover waiting for toasts, writing real
 * PDFs, and reading list rows, share intents and the banner slot. Each test starts with startMain,
 * which clears static state that would otherwise carry over from an earlier test in the same
 * process.
 */
package com.zalronia.javaviewer

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import androidx.core.content.FileProvider
import com.zalronia.javaviewer.activities.CodeViewerActivity
import com.zalronia.javaviewer.activities.MainActivity
import com.zalronia.javaviewer.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

fun startMain(): MainActivity {
    // FileProvider caches its roots statically, and each test has its own folders.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let {
        (it.get(null) as HashMap<*, *>).clear()
    }
    // Constants is an object, so these fields outlive each test; without this, a file name from an
    // earlier test would reach this one.
    Constants.strFileName = null
    Constants.codeFilePath = null
    Constants.sourceCode = null
    // setup runs the activity through create, start and resume and makes it visible.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun documentsDir(activity: Activity): File = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!

fun click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    // Runs the work the click posted before the caller checks anything.
    ShadowLooper.idleMainLooper()
}

// Builds the activity that the given one started last.
fun <T : Activity> nextController(from: Activity, type: Class<T>): ActivityController<T> {
    // Taking the next started intent also removes it, so each start is seen once.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    // Built from the same intent, so the new activity gets the extras the old one sent.
    return Robolectric.buildActivity(type, intent).setup()
}

fun <T : Activity> next(from: Activity, type: Class<T>): T = nextController(from, type).get()

// Opens a .java file as a user does: the Code editor tile, the document picker, the viewer.
fun openInViewer(name: String, text: String): CodeViewerActivity {
    val main = startMain()
    val file = File(documentsDir(main), name).apply { writeText(text) }
    click(main, R.id.layoutCodeEditor)
    val picker = shadowOf(main).nextStartedActivityForResult
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
    // The authority is spelled out here, so it must match the provider the app declares.
    val uri = FileProvider.getUriForFile(main, "com.zalronia.javaviewer.provider", file)
    // Answers the picker with RESULT_OK and the file's uri as data, as a picked document would.
    shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    val viewer = next(main, CodeViewerActivity::class.java)
    // Lets work the viewer posts over the next 900 ms run, so the editor holds the file's text
    // when returned.
    ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
    return viewer
}

fun waitForToast(text: String) {
    // Up to 500 rounds of idling and 20 ms sleeps, about ten seconds, for work finishing off the
    // main thread. On failure, the last assert names the expected text.
    for (i in 0 until 500) {
        ShadowLooper.idleMainLooper()
        if (ShadowToast.getTextOfLatestToast() == text) return
        Thread.sleep(20)
    }
    assertEquals(text, ShadowToast.getTextOfLatestToast())
}

fun writePdf(file: File, text: String) {
    file.parentFile!!.mkdirs()
    val document = com.lowagie.text.Document()
    com.lowagie.text.pdf.PdfWriter.getInstance(document, file.outputStream())
    document.open()
    document.add(com.lowagie.text.Paragraph(text))
    document.close()
}

fun row(activity: Activity, position: Int): View =
    activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

fun rowNames(activity: Activity): Set<String> {
    val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
    // A set, since the folder listing gives no fixed order.
    return (0 until recyclerView.adapter!!.itemCount).map {
        row(activity, it).findViewById<TextView>(R.id.tvFileName).text.toString()
    }.toSet()
}

// The uri that a share chooser started from the activity carries.
fun sharedUri(activity: Activity): Uri {
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    return send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
}

// Shares the first row's file, then deletes it, which leaves the list's empty state showing.
fun shareThenDeleteFirstRow(list: Activity, file: File, emptyId: Int) {
    row(list, 0).findViewById<View>(R.id.layoutShareFile).performClick()
    // A FileProvider uri ends in the file's name, so the last segment identifies the shared file.
    assertEquals(file.name, sharedUri(list).lastPathSegment)
    row(list, 0).findViewById<View>(R.id.layoutDeleteFile).performClick()
    ShadowLooper.idleMainLooper()
    assertFalse(file.exists())
    assertEquals(View.VISIBLE, list.findViewById<View>(emptyId).visibility)
}

fun assertBanner(activity: Activity) {
    assertTrue(activity.findViewById<FrameLayout>(R.id.layoutAdContainer).getChildAt(0) is AdView)
}
