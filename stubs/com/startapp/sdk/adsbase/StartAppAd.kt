// Stand-in for the Start.io ad SDK's interstitial, an ad service that is not rebuilt here:
// no network and no ad content; a shown ad is one log line under the tag StartAppAd.
package com.startapp.sdk.adsbase

import android.content.Context
import android.util.Log

class StartAppAd(private val context: Context) {
    var isReady = false
        private set

    fun loadAd() {
        isReady = StartAppSDK.appId != null
    }

    fun showAd() {
        if (isReady) Log.i("StartAppAd", "ad shown in ${context.packageName}")
        isReady = false
    }
}
