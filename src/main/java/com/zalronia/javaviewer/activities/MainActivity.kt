/*
 * Acts as the app's home screen, where three tiles and a settings icon open a Java source file,
 * the converted PDF list, the edited files list or settings. A file is picked through the system
 * document picker on Android Q and above, or through a storage-permission check plus a file
 * chooser dialog below Q. Both paths end in getCodeFromPath, which reads the whole file into
 * Constants.sourceCode and then starts the code viewer. One preloaded interstitial and the
 * mAdCounter turn counter are shared by every ad-gated tap. Navigation happens either at once or
 * in the ad's dismissal callback, after which the ad is cleared and a new one requested.
 */
package com.zalronia.javaviewer.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.obsez.android.lib.filechooser.ChooserDialog
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.utils.AdaptiveBanner
import com.zalronia.javaviewer.utils.Constants
import com.zalronia.javaviewer.utils.Constants.codeFilePath
import com.zalronia.javaviewer.utils.Constants.languageExtension
import com.zalronia.javaviewer.utils.Constants.sourceCode
import com.zalronia.javaviewer.utils.Constants.strFileName
import com.zalronia.javaviewer.utils.VersionChecker
import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer so the launcher exists before the activity is started,
     * as AndroidX requires. It receives the document picked in getFileFromDeviceStorage on Q and
     * above, and ignores any result other than RESULT_OK or one without a data URI.
     */
    private val launchActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                data?.data?.let {
                    var fileName = Constants.getFileNameFromUri(it, this@MainActivity)!!
                    // Only the last extension is removed, so "Main.java" becomes "Main" and
                    // "a.b.java" becomes "a.b"; a name without a dot is kept whole.
                    if (fileName.contains("."))
                        fileName = fileName.substring(0, fileName.lastIndexOf("."))
                    strFileName = fileName
                    // On this path the stored path is a content URI string, which getCodeFromPath
                    // turns back into a Uri with Uri.parse because it only runs on Q and above.
                    codeFilePath = it.toString()
                    getCodeFromPath(it.toString())
                }
            }
        }

    /**
     * Null while a load is pending, after a failed load, and after a shown ad has been cleared;
     * every ad branch checks it and navigates straight away when it is null.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var adRequest: AdRequest? = null
    private val adToShowAt = 2 //ad is shown on every second click
    /**
     * Shared by all four ad-gated actions, so a tap on one tile affects whether the next tap
     * elsewhere meets an ad. With adToShowAt at 2 it cycles 0, 1, 0, and an ad is only attempted
     * while it is 0.
     */
    private var mAdCounter = 0  //counter to count ad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Starts the asynchronous load early so an ad may be ready by the first tap; the result
        // arrives in mInterstitialAd through the load callback.
        loadInterstitialAd()

        val layoutCodeEditor = findViewById<LinearLayout>(R.id.layoutCodeEditor)
        val layoutPdfFiles = findViewById<LinearLayout>(R.id.layoutPdfFiles)
        val layoutEditedFiles = findViewById<LinearLayout>(R.id.layoutEditedFiles)
        val imgSettings = findViewById<ImageView>(R.id.imgSetting)

        layoutCodeEditor.setOnClickListener {
            getFileFromDeviceStorage()
        }

        layoutPdfFiles.setOnClickListener {
            // From Q on no storage permission is requested before opening the PDF list. Below Q
            // both read and write storage permissions must be granted, and nothing here reacts to
            // a denial.
            if (VersionChecker.isAndroidQOrAbove()) {
                pdfFileActivityWithAds()
            } else {
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                Permissions.check(
                    this@MainActivity,
                    permissions,
                    null,
                    null,
                    object : PermissionHandler() {
                        override fun onGranted() {
                            pdfFileActivityWithAds()
                        }
                    })
            }
        }

        layoutEditedFiles.setOnClickListener {
            // On Q and above goToEditedFileActivity carries out the ad turn and counter step
            // itself.
            if (VersionChecker.isAndroidQOrAbove()) {
                goToEditedFileActivity()
            } else {
                val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                Permissions.check(
                    this@MainActivity,
                    permissions,
                    null,
                    null,
                    object : PermissionHandler() {
                        override fun onGranted() {
                            if (mAdCounter == 0) {
                                if (mInterstitialAd != null) {
                                    // show() only displays the ad. Opening the next screen is
                                    // deferred to onAdDismissedFullScreenContent, set just below
                                    // on the same ad object, so it happens once the user closes
                                    // the ad.
                                    mInterstitialAd?.show(this@MainActivity)
                                } else {
                                    goToEditedFileActivity()
                                    destroyInterstitialAd()
                                    loadInterstitialAd()
                                }
                                // When no ad was ready, the safe call skips this assignment,
                                // because loadInterstitialAd fills mInterstitialAd only later and
                                // asynchronously.
                                mInterstitialAd?.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent()
                                            goToEditedFileActivity()
                                            destroyInterstitialAd()
                                            loadInterstitialAd()
                                        }
                                    }
                            } else {
                                goToEditedFileActivity()
                            }

                            //if this is true then we have to show new ad
                            if (++mAdCounter == adToShowAt) {
                                // Example: starting at 0, the ad branch runs and the counter
                                // becomes 1. The next tap navigates directly and the counter
                                // reaches 2, which resets it to 0, so the tap after that meets an
                                // ad again.
                                mAdCounter = 0
                            }
                        }
                    })
            }
        }

        imgSettings.setOnClickListener {
            // Same ad gating as the tiles, applied to the settings icon.
            if (mAdCounter == 0) {
                if (mInterstitialAd != null) {
                    mInterstitialAd?.show(this@MainActivity)
                } else {
                    goToSettingActivity()
                    destroyInterstitialAd()
                    loadInterstitialAd()
                }
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        goToSettingActivity()
                        destroyInterstitialAd()
                        loadInterstitialAd()
                    }
                }
            } else {
                goToSettingActivity()
            }

            //if this is true then we have to show new ad
            if (++mAdCounter == adToShowAt) {
                mAdCounter = 0
            }
        }

        val adContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        // Places a banner ad into layoutAdContainer through AdaptiveBanner.
        AdaptiveBanner.show(this, adContainer)

    }

    fun goToSettingActivity() {
        val settingIntent = Intent(this, SettingActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing SettingActivity in the task rather
        // than stacking a second copy; every screen opened here uses the same pair of flags.
        settingIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(settingIntent)
    }

    fun goToEditedFileActivity() {
        // Unlike goToSettingActivity, this method carries its own ad gating and counter step, so
        // each call consumes one ad turn.
        if (mAdCounter == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this@MainActivity)
            } else {
                // With no ad ready, a new load is requested and the activity opens at once.
                destroyInterstitialAd()
                loadInterstitialAd()
                val editedFileIntent = Intent(this, EditedCodeFileActivity::class.java)
                editedFileIntent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(editedFileIntent)
            }
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    destroyInterstitialAd()
                    loadInterstitialAd()
                    val editedFileIntent = Intent(this@MainActivity, EditedCodeFileActivity::class.java)
                    editedFileIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(editedFileIntent)
                }
            }
        } else {
            val editedFileIntent = Intent(this@MainActivity, EditedCodeFileActivity::class.java)
            editedFileIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(editedFileIntent)
        }

        //if this is true then we have to show new ad
        if (++mAdCounter == adToShowAt) {
            mAdCounter = 0
        }
    }

    private fun getFileFromDeviceStorage() {
        if (VersionChecker.isAndroidQOrAbove()) {

            // Both MIME types are offered through EXTRA_MIME_TYPES with text/x-java as the base
            // type. The picked document comes back to launchActivityForResult, not to this method.
            val mimeTypes = arrayOf(
                "text/x-java-source",
                "text/x-java"
            )
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.type = "text/x-java"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Asks for read access to the returned URI so contentResolver.openInputStream can read
            // it in getCodeFromPath.
            intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            launchActivityForResult.launch(intent)
        } else {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // Below Q the chooser dialog browses the file system directly, which needs storage
            // permission first.
            Permissions.check(
                this@MainActivity,
                permissions,
                null,
                null,
                object : PermissionHandler() {
                    override fun onGranted() {
                        showFilePicker()
                    }
                })
        }
    }

    fun pdfFileActivityWithAds() {
        if (mAdCounter == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this@MainActivity)
            } else {
                goToConvertedPdfFileActivity()
                destroyInterstitialAd()
                loadInterstitialAd()
            }
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                @SuppressLint("MissingSuperCall")
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    goToConvertedPdfFileActivity()
                    destroyInterstitialAd()
                    loadInterstitialAd()
                }
            }
        } else {
            goToConvertedPdfFileActivity()
        }

        //if this is true then we have to show new ad
        if (++mAdCounter == adToShowAt) {
            mAdCounter = 0
        }
    }

    private fun goToConvertedPdfFileActivity() {
        val pdfFileIntent = Intent(this, ConvertedPdfFileActivity::class.java)
        pdfFileIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(pdfFileIntent)
    }

    private fun showFilePicker() {
        // Starts browsing at the external storage root and filters on the java suffix; the chosen
        // path is handled in the listener below.
        ChooserDialog(this@MainActivity)
            .withStartFile(Environment.getExternalStorageDirectory().absolutePath)
            .withFilter(false, false, "java")
            .titleFollowsDir(true)
            .displayPath(true)
            .customizePathView { textView ->
                textView.gravity = Gravity.END
            }
            .withChosenListener { path, pathFile ->
                var fileName = path.substring(path.lastIndexOf("/") + 1)
                // Kotlin's split with a string delimiter is literal, so this keeps the text before
                // the first dot. "/sdcard/src/Foo.java" gives "Foo", and "Foo.test.java" also
                // gives "Foo", unlike the lastIndexOf trim used for picked documents.
                fileName = fileName.split(".")[0]
                strFileName = fileName
                // Here the stored path is a plain file path, which matches the Uri.fromFile branch
                // of getCodeFromPath below Q.
                codeFilePath = path

                // With an ad ready, reading the file waits until the ad is dismissed, and the path
                // captured by this lambda is used then.
                if (mAdCounter == 0) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd?.show(this@MainActivity)
                    } else {
                        getCodeFromPath(path)
                        destroyInterstitialAd()
                        loadInterstitialAd()
                    }

                    mInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            @SuppressLint("MissingSuperCall")
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                getCodeFromPath(path)
                                destroyInterstitialAd()
                                loadInterstitialAd()
                            }
                        }
                } else {
                    getCodeFromPath(path)
                }

                //if this is true then we have to show new ad
                if (++mAdCounter == adToShowAt) {
                    mAdCounter = 0
                }
            }
            .build()
            .show()
    }

    /**
     * The same string is a content URI on Q and above and a file path below, so the Android
     * version decides how it becomes a Uri. This holds because each version reaches here only from
     * its own picker.
     */
    fun getCodeFromPath(path: String) {

        val uri: Uri = if (VersionChecker.isAndroidQOrAbove()) {
            Uri.parse(path)
        } else {
            Uri.fromFile(File(path))
        }

        // If openInputStream returns null, sourceCode is left as it was and the viewer is not
        // started.
        val inputStream = contentResolver.openInputStream(uri)
        inputStream?.bufferedReader()?.use {
            // readText loads the whole file into memory as one string. The viewer is started
            // inside use, so the reader is closed only after startActivity returns.
            sourceCode = it.readText()
            goToCodeViewerActivity()
        }
    }

    private fun goToCodeViewerActivity() {
        // Always set to java, because only Java files reach this path.
        languageExtension = "java"
        val codeViewerIntent = Intent(this, CodeViewerActivity::class.java)
        codeViewerIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(codeViewerIntent)
    }

    private fun loadInterstitialAd() {
        // Builds a fresh AdRequest for each load. The callbacks run later, so mInterstitialAd
        // stays null until onAdLoaded and is set back to null on failure.
        adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad),
            adRequest!!,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
        )
    }

    fun destroyInterstitialAd() {
        // Only drops the references and does not cancel a pending load, whose callback can still
        // set mInterstitialAd afterwards.
        mInterstitialAd = null
        adRequest = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the ad references when the activity is destroyed.
        destroyInterstitialAd()
    }
}
