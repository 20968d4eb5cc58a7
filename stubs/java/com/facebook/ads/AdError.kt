// Stand-in for Facebook Audience Network (not served here): never fills an ad.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String)
