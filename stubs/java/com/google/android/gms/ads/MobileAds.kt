// Stand-in for Google AdMob (not served here): never fills an ad.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Nothing to start: this stand-in has no ad network behind it. */
    @JvmStatic
    fun initialize(context: Context) {
    }
}
