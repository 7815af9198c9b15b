package com.zalronia.javaviewer

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.core.content.FileProvider
import com.zalronia.javaviewer.activities.CodeViewerActivity
import com.zalronia.javaviewer.activities.MainActivity
import com.zalronia.javaviewer.utils.Constants
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

fun startMain(): MainActivity {
    // FileProvider caches its roots statically, and each test has its own folders.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let {
        (it.get(null) as HashMap<*, *>).clear()
    }
    Constants.strFileName = null
    Constants.codeFilePath = null
    Constants.sourceCode = null
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun documentsDir(activity: Activity): File = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!

fun click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

// Builds the activity that the given one started last.
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

// Opens a .java file as a user does: the Code editor tile, the document picker, the viewer.
fun openInViewer(name: String, text: String): CodeViewerActivity {
    val main = startMain()
    val file = File(documentsDir(main), name).apply { writeText(text) }
    click(main, R.id.layoutCodeEditor)
    val picker = shadowOf(main).nextStartedActivityForResult
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
    val uri = FileProvider.getUriForFile(main, "com.zalronia.javaviewer.provider", file)
    shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    val viewer = next(main, CodeViewerActivity::class.java)
    ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
    return viewer
}
