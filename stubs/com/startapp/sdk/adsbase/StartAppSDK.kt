// Stand-in for the Start.io ad SDK's set-up, an ad service that is not rebuilt here:
// it keeps the consent and the app id, and talks to no network.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {
    var consent: Boolean? = null
    var appId: String? = null

    fun setUserConsent(context: Context, type: String, timestamp: Long, enabled: Boolean) {
        consent = enabled
    }

    fun init(context: Context, appId: String, returnAds: Boolean) {
        this.appId = appId
    }
}
