// Stand-in for Facebook Audience Network (not served here): never fills an ad. Every load reports
// failure to its listener; nothing is ever loaded and show does nothing.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context, placementId: String) : Ad {

    private val handler = Handler(Looper.getMainLooper())

    val isAdLoaded: Boolean
        get() = false

    fun buildLoadAdConfig(): InterstitialAdLoadConfigBuilder = InterstitialAdLoadConfigBuilder()

    /** Answers later on the main thread, as a real network would, always with "no fill". */
    fun loadAd(config: InterstitialLoadAdConfig) {
        val listener = config.listener ?: return
        handler.post {
            listener.onError(this, AdError(1001, "No fill: ad network not available."))
        }
    }

    /** Nothing is ever loaded, so nothing is shown. */
    fun show(): Boolean = false

    /** Drops a pending answer, so no callback arrives after destroy. */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    class InterstitialAdLoadConfigBuilder internal constructor() {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener): InterstitialAdLoadConfigBuilder {
            this.listener = listener
            return this
        }

        fun build(): InterstitialLoadAdConfig = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig internal constructor(internal val listener: InterstitialAdListener?)
}
