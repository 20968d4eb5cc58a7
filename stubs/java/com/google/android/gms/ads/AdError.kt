// Stand-in for Google AdMob (not served here): never fills an ad.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

/** What a load reports when no ad is filled. */
class LoadAdError(code: Int, message: String) : AdError(code, message)
