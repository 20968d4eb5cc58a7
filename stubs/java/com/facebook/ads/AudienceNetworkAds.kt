// Stand-in for Facebook Audience Network (not served here): never fills an ad.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    /** Nothing to start: this stand-in has no ad network behind it. */
    @JvmStatic
    fun initialize(context: Context) {
    }
}
