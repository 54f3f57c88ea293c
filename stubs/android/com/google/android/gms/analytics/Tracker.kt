// Stand-in for Google Analytics for Android (play-services-analytics, not served at a version that
// fits this code); Tracker accepts what Utils gives it and sends nothing.
package com.google.android.gms.analytics

class Tracker {

    fun setScreenName(screenName: String) {
    }

    fun setAppName(appName: String) {
    }

    fun send(params: Map<String, String>) {
    }
}
