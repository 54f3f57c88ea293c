// Stand-in for Google Mobile Ads SDK (not served at a version that fits this code); AdListener with
// the pre-20 callbacks the app overrides, each doing nothing by default.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
}
