package com.garmevik.quizcricket.utils

import android.util.Patterns

/**
 * Checks for form fields before they are sent to the server.
 */
object Validation {

    // True when the text holds something other than spaces.
    fun validatetext(text: String): Boolean {
        return text.trim().isNotEmpty()
    }

    // True when the text has the form of an email address.
    fun validateEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
