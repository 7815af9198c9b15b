/*
 * Makes a fresh AdView with the banner unit id from resources and empties the container, so
 * repeated calls leave one banner. It then adds the view and requests an ad.
 */
package com.zalronia.javaviewer.utils

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.zalronia.javaviewer.R

/**
 * Puts a banner ad into a screen's ad container.
 */
object AdaptiveBanner {
    fun show(activity: Activity, container: FrameLayout) {
        val adView = AdView(activity)
        adView.adUnitId = activity.getString(R.string.banner_ad)
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
