// Stand-in for Google Mobile Ads SDK (not served at a version that fits this code); AdView as a
// plain empty view. No ad service exists here, so every load is reported to the listener as failed.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        // Reported later on the main thread, as the SDK does, so a listener set right after
        // loadAd still hears of it. 3 is the SDK's ERROR_CODE_NO_FILL.
        post { adListener?.onAdFailedToLoad(3) }
    }
}
