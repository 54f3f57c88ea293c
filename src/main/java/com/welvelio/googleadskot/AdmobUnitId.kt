/*
 * Keeps the ad unit identifier strings in one singleton object, one property per screen or list;
 * callers anywhere can read them, but only code inside this object can assign them.
 */
package com.welvelio.googleadskot

object AdmobUnitId {
/**
 * Each property keeps its initial string for the app's lifetime, because the private setters are
 * reachable only here and nothing in the object assigns them.
 */
var dashBoardUnitId = "ADMOB_UNIT_ID_DASHBOARD"
private set
var leaderboard_Freehit: String = "ADMOB_UNIT_ID_LEADERBOARD_FREEHIT"
private set
var leaderboard_Freehit_Detail: String = "ADMOB_UNIT_ID_LEADERBOARD_FREEHIT_DETAIL"
private set
var leaderboard_Challenge: String = "ADMOB_UNIT_ID_LEADERBOARD_CHALLENGE"
private set
var quiz_Options: String = "ADMOB_UNIT_ID_QUIZ_OPTIONS"
private set
var quiz_options_Recent: String = "ADMOB_UNIT_ID_QUIZ_OPTIONS_RECENT"
private set
var quiz_options_popular: String = "ADMOB_UNIT_ID_QUIZ_OPTIONS_POPULAR"
private set

/**
 * These properties leave out the explicit String type; Kotlin infers it from the literal, so they
 * behave the same as the typed ones above.
 */
var challenge_Received = "ADMOB_UNIT_ID_CHALLENGE_RECEIVED"
private set
var challenge_Sent = "ADMOB_UNIT_ID_CHALLENGE_SENT"
private set
var challenge_New = "ADMOB_UNIT_ID_CHALLENGE_NEW"
private set
var add_a_Friend = "ADMOB_UNIT_ID_ADD_A_FRIEND"
private set
var friends = "ADMOB_UNIT_ID_FRIENDS"
private set
var friends_Incoming = "ADMOB_UNIT_ID_FRIENDS_INCOMING"
private set
var friends_Outgoing = "ADMOB_UNIT_ID_FRIENDS_OUTGOING"
private set
var inbox = "ADMOB_UNIT_ID_INBOX"
private set
var inbox_Detailed_Messages = "ADMOB_UNIT_ID_INBOX_DETAILED_MESSAGES"
private set
var edit_Profile = "ADMOB_UNIT_ID_EDIT_PROFILE"
private set
var feedback = "ADMOB_UNIT_ID_FEEDBACK"
private set
var history_Nuggets = "ADMOB_UNIT_ID_HISTORY_NUGGETS"
private set
var history_Points = "ADMOB_UNIT_ID_HISTORY_POINTS"
private set
var help = "ADMOB_UNIT_ID_HELP"
private set


}
