// Stand-in for Google Mobile Ads SDK (not served at a version that fits this code); AdRequest and
// its Builder as the app builds them, carrying nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest {
            return AdRequest()
        }
    }
}
