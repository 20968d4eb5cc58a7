// Stand-in for Unity Ads (not served here): never fills an ad, so no method here is ever called.
// Written in Java on purpose: the app's Kotlin overrides declare these parameters both as
// non-null (MoviesListActivity) and as nullable (the other screens); only a Java interface, whose
// parameters Kotlin sees as platform types, lets both compile unchanged.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
