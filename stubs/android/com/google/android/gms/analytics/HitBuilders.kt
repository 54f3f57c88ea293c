// Stand-in for Google Analytics for Android (play-services-analytics, not served at a version that
// fits this code); HitBuilders building the hit maps Utils passes to Tracker.send.
package com.google.android.gms.analytics

class HitBuilders {

    class ScreenViewBuilder {
        fun build(): Map<String, String> {
            return mapOf("&t" to "screenview")
        }
    }

    class EventBuilder {
        private val params = hashMapOf("&t" to "event")

        fun setCategory(category: String): EventBuilder {
            params["&ec"] = category
            return this
        }

        fun setAction(action: String): EventBuilder {
            params["&ea"] = action
            return this
        }

        fun setLabel(label: String): EventBuilder {
            params["&el"] = label
            return this
        }

        fun setValue(value: Long): EventBuilder {
            params["&ev"] = value.toString()
            return this
        }

        fun build(): Map<String, String> {
            return HashMap(params)
        }
    }
}
