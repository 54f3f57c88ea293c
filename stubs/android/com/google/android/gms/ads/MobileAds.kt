// Stand-in for Google Mobile Ads SDK (not served at a version that fits this code); the pre-20
// MobileAds.initialize(Context, String), which here starts nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
    }
}
