/*
 * Maps an err_code string to a fixed English message with one lookup in a private table, and falls
 * back to a general message when the lookup misses. Screens pass in the err_code of a failed
 * reply, which either VolleyClass or the server filled in, and show the result in a TextView.
 */
package com.garmevik.quizcricket.utils

import android.content.Context

/**
 * Turns the err_code of a server reply into the text shown to the player. VolleyClass sends
 * NETWORK_ERROR, SERVER_ERROR and INVALID_RESPONSE when a request fails; the other codes come
 * from the server. Any code not listed gets the default message.
 */
object ErrorCodes {

    /**
     * Keys must match the err_code strings exactly, case included, so a code that differs in case
     * or spacing misses and gets DEFAULT_MESSAGE. Supporting a new server code means adding a pair
     * here.
     */
    private val messages = hashMapOf(
            "NETWORK_ERROR" to "Could not reach the server. Please check your connection and try again.",
            "SERVER_ERROR" to "The server could not complete the request. Please try again later.",
            "INVALID_RESPONSE" to "The server sent a reply the app could not read.",
            "INVALID_TOKEN" to "Your session has expired. Please log in again.",
            "INVALID_CREDENTIALS" to "Incorrect email or password.",
            "USER_NOT_FOUND" to "No player was found for this account.",
            "MISSING_PARAMETERS" to "Some required details are missing.",
            "INSUFFICIENT_NUGGETS" to "You do not have enough nuggets.",
            "NO_QUIZ_AVAILABLE" to "No quiz is available for this topic right now.",
            "QUIZ_NOT_FOUND" to "This quiz could not be found.",
            "TOPIC_NOT_FOUND" to "This topic could not be found.",
            "DAILY_QUIZ_PLAYED" to "You have already played today's quiz.",
            "DAILY_QUIZ_NOT_AVAILABLE" to "Today's quiz is not available yet.",
            "FIXTURE_QUIZ_PLAYED" to "You have already played the quiz for this match.",
            "NO_DATA" to "No data found.",
            "NO_CHALLENGES" to "No challenges found.",
            "NO_LEADERBOARD_DATA" to "No leaderboard entries yet.",
            "MESSAGE_NOT_FOUND" to "This message could not be found.",
            "FEEDBACK_SAVED" to "Thank you for your feedback.",
            "ACCOUNT_INACTIVE" to "This account is not active.",
            "INVALID_QUESTION_COUNT" to "Please choose a number of questions within the allowed range.",
            "LEVEL_LOCKED" to "This level is locked. Pass the levels before it first.",
            "CHALLENGE_NOT_FOUND" to "This challenge could not be found.",
            "CHALLENGE_NOT_PENDING" to "This challenge is no longer waiting for an answer.",
            "CANNOT_CHALLENGE_SELF" to "You cannot challenge yourself.",
            "BONUS_ALREADY_CLAIMED" to "You have already collected today's bonus."
    )

    /**
     * Returned for any key not in messages, for example the text "null" that results when a reply
     * holds a JSON null err_code.
     */
    private const val DEFAULT_MESSAGE = "Something went wrong. Please try again."

    /**
     * Never returns null, because a missed lookup falls through the elvis operator to
     * DEFAULT_MESSAGE. For example, "INVALID_TOKEN" gives the session-expired text.
     */
    fun getMessageFromCode(context: Context, code: String): String {
        return messages[code] ?: DEFAULT_MESSAGE
    }
}
