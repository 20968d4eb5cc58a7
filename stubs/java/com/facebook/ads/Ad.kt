// Stand-in for Facebook Audience Network (not served here): never fills an ad.
package com.facebook.ads

interface Ad
