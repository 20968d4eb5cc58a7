// Stand-in for Google AdMob (not served here): never fills an ad.
package com.google.android.gms.ads

/** A request carries nothing; the app only builds an empty one. */
class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
