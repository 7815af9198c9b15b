// Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): requests that serve
// no ad.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}

// A banner that stays empty, so it takes no room: no ad is ever served.
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {}
}
