// Stand-in for Unity Ads (not served here): never fills an ad. Nothing is ever ready, so the app
// never shows one; show does nothing. Java, like IUnityAdsListener, which refers to its enums.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    /** No ad network behind this stand-in: the placement never becomes ready. */
    public static void load(String placementId) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }

    /** The app adds its listener only around a show, which never happens; nothing is kept. */
    public static void addListener(IUnityAdsListener listener) {
    }

    public static void removeListener(IUnityAdsListener listener) {
    }
}
