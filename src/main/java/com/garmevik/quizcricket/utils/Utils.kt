/*
 * Collects app-wide helpers in one singleton: analytics hits sent through a caller's Tracker, a
 * progress dialog the user cannot dismiss, timestamp reformatting and time-zone conversion, a
 * network check, the app version, OS and tablet checks, an MD5 hex digest and ad loading. Most of
 * it is save/read pairs over one private SharedPreferences file named QuizApplication, each pair
 * tied to a fixed key string and holding a String, Int or Long. Every pair method reopens that
 * file through its context argument and keeps the handle in the shared sharedPreferences field, so
 * no setup call is needed first. playChallenge chains several save methods with readCredentials
 * and then starts PlayquizActivity, and deleteCredentials wipes the whole file.
 */
package com.garmevik.quizcricket.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.views.PlayquizActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import org.json.JSONObject
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * As a singleton, its two mutable fields are shared by every caller on every thread. Each
 * preferences method reassigns sharedPreferences before using it, so a result does not depend on
 * which method ran last.
 */
object Utils {

    /**
     * Set only by isNetworkConnected and overwritten on each call; it keeps the manager from the
     * most recent check.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Has no initializer, so code in the module that reads it before any save or read method has
     * run gets UninitializedPropertyAccessException. Every method here reopens the QuizApplication
     * file through its context argument before using it.
     */
    internal lateinit var sharedPreferences: SharedPreferences

    val NO_INTERNET_CONNECTION = "No Internet Connection"

    /**
     * Sets the screen name and app name on the passed tracker, then sends one screen-view hit. Any
     * exception from the tracker is logged and swallowed, so a tracking failure never reaches the
     * calling screen.
     */
    fun screen_tracker(screen_name: String, stracker: Tracker) {
        try {
            Log.i("TAG", "screen name: " + screen_name)
            stracker.setScreenName(screen_name)
            stracker.setAppName("Quiz Pursuit")
            stracker.send(HitBuilders.ScreenViewBuilder().build())
        } catch (e: Exception) {
            Log.i("TAG", "Screen exception: " + e.message)
        }

    }

    /**
     * Sends one event hit built from the three strings. The value is always 1, so each call counts
     * as a single occurrence. Exceptions are logged and dropped, as in screen_tracker.
     */
    fun action_tracker(categoryname: String, label: String, action: String, stracker: Tracker) {
        try {
            Log.i("TAG", "Event action: " + action)
            stracker.send(HitBuilders.EventBuilder().setCategory(categoryname).setLabel(label).setAction(action).setValue(1).build())
        } catch (e: Exception) {
            Log.i("TAG", "Event exception: " + e.message)
        }

    }

    /**
     * Creates and shows a spinner dialog at once. Neither the back key nor an outside touch can
     * dismiss it, so the caller must keep the returned dialog and dismiss it. Showing a dialog
     * needs a context with a window, such as an Activity, and must run on the UI thread.
     */
    fun showProgressDialog(context: Context, message: String): ProgressDialog {
        val progress = ProgressDialog(context)
        progress.setMessage(message)
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress.setCancelable(false)
        progress.show()
        return progress
    }

    /**
     * Reformats a timestamp of the form year-month-day, a literal T, then hours, minutes, seconds
     * and milliseconds, into a month-name display form. Neither format sets a time zone, so both
     * use the device default and the clock time is kept. Hour 14 minute 05 comes out as 02:05 PM,
     * with the month name and AM/PM marker in the default locale.
     */
    fun dateconverter(cdate: String): String {
        Log.e("TAG", "Time===>" + cdate)

        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        var date: Date? = null
        try {
            // parse(String) needs only a matching prefix, so extra text after the milliseconds,
            // such as a zone suffix, is ignored rather than rejected.
            date = sdf.parse(cdate)
        } catch (e: ParseException) {
            e.printStackTrace()
            // On a ParseException the caller gets the input string back unchanged, so a bad value
            // is displayed as it is instead of failing.
            return cdate
        }

        // date cannot be null here, because parse either returned a Date or threw, and in that
        // case the method already returned.
        return SimpleDateFormat("MMM dd, yyyy hh:mm aaa").format(date)
    }

    /**
     * Uses the same input and output patterns as dateconverter, but reads the input as UTC and
     * writes it in the device zone. With the device at UTC+05:30, an input time of 10:00 becomes
     * 03:30 PM. On a parse failure the original string is returned.
     */
    fun uTCToLocal(datesToConvert: String): String {

        val FROMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        FROMAT.timeZone = TimeZone.getTimeZone("UTC")

        val TOFORMAT = SimpleDateFormat("MMM dd, yyyy hh:mm aaa")
        TOFORMAT.timeZone = TimeZone.getDefault()

        var dateToReturn: String = datesToConvert

        try {
            dateToReturn = TOFORMAT.format(FROMAT.parse(datesToConvert))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return dateToReturn
    }

    /**
     * Converts the other way and uses one caller-supplied pattern for both sides. The text is read
     * in the device zone and written in UTC, so with the device at UTC+02:00 and a pattern
     * containing HH:mm, 14:00 becomes 12:00. A malformed pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException, which is not caught; only parse failures fall
     * back to returning the input.
     */
    fun localToUTC(dateFormat: String, datesToConvert: String): String {

        val FROMAT = SimpleDateFormat(dateFormat)
        FROMAT.timeZone = TimeZone.getDefault()

        val TOFORMAT = SimpleDateFormat(dateFormat)
        TOFORMAT.timeZone = TimeZone.getTimeZone("UTC")

        var dateToReturn: String = datesToConvert

        try {
            dateToReturn = TOFORMAT.format(FROMAT.parse(datesToConvert))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return dateToReturn
    }

    /**
     * Returns true when a default network exists and is connected or still connecting, so true
     * does not prove that data can flow yet. activeNetworkInfo is null when there is no default
     * network, and the null check maps that to false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager!!.activeNetworkInfo
        return info != null && info.isConnectedOrConnecting
    }

    /**
     * Returns the integer versionCode of the app's own package. A NameNotFoundException is
     * rethrown as an unchecked RuntimeException, so callers get no fallback value.
     */
    fun getAppVersion(context: Context): Int {
        try {
            val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName, 0)
            return packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: " + e)
        }

    }

    /**
     * VERSION_CODES.N is API level 24, so API 24 itself returns true.
     */
    fun checkOSVersion(): Boolean {
        // returns true only if greater or equal to N API, else in < N version
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * This method is to save the Device Token to shared preferences
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - Device token to store.
     */
    fun saveDeviceToken(context: Context, credentials: String) {
        // Every save method has this shape: open the private QuizApplication file through the
        // given context, put one value under a fixed key and call apply. apply updates the
        // in-memory copy at once, so a later read in the same process sees the value. The disk
        // write happens in the background and reports no failure. The key strings, not the method
        // names, are what link a save to its read.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("DeviceToken", credentials)
        editor.apply()
    }

    /**
     * This method is to retrieve the Device Token from shared preferences
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readDeviceToken(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        // Every string read has this shape: if the key is absent the result stays the empty
        // string, so callers cannot tell a missing value from a stored empty one. The key must
        // have been written with putString; a value of another type under the same key makes
        // getString throw ClassCastException.
        if (sharedPreferences.contains("DeviceToken"))
            temp = sharedPreferences.getString("DeviceToken", "")!!
        return temp
    }


    /**
     * This methods is to save the User_id to shared preferences
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - User id to store.
     */
    fun saveCredentials(context: Context, credentials: String) {
        // Stores the user id under User_id. playChallenge reads it back through readCredentials to
        // fill the user_id extra.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("User_id", credentials)
        editor.apply()
    }

    /**
     * This methods is to read the User_id from shared preferences
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readCredentials(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("User_id"))
            temp = sharedPreferences.getString("User_id", "")!!
        return temp
    }

    /**
     * This methods is to save the Social Response to shared preferences
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - Social response to store.
     */
    fun saveSocialResponse(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("SocialResponse", credentials)
        editor.apply()
    }

    /**
     * This methods is to read the Social Response from shared preferences
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readSocialResponse(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("SocialResponse"))
            temp = sharedPreferences.getString("SocialResponse", "")!!
        return temp
    }


    /**
     * This methods is to save the Message Details
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - Message details to store.
     */
    fun saveMessageDetails(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("MessageDetails", credentials)
        editor.apply()
    }

    /**
     * This methods is to read the Message Details
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readMessageDetails(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("MessageDetails"))
            temp = sharedPreferences.getString("MessageDetails", "")!!
        return temp
    }

    /**
     * This methods is to save the player status
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - Player status to store.
     */
    fun saveplayer_status(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("player_status", credentials)
        editor.apply()
    }

    /**
     * This methods is to read the player status
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readplayer_status(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("player_status"))
            temp = sharedPreferences.getString("player_status", "")!!
        return temp
    }

    /**
     * This methods is to delete all stored preferences
     *
     * @param context - Context of the Activity or Fragment.
     */

    fun deleteCredentials(context: Context) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // clear removes every key in the QuizApplication file, not only credentials: tokens, ids,
        // scores, flags and counters all go. Afterwards every read method here returns its empty
        // string or 0.
        editor.clear()
        editor.apply()
    }

    /**
     * This methods is to save and read the PlayStatus
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun savePlayStatus(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // PlayStatus is a separate key from player_status above; the two are stored and read
        // independently.
        editor.putString("PlayStatus", credentials)
        editor.apply()
    }

    fun readPlayStatus(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("PlayStatus"))
            temp = sharedPreferences.getString("PlayStatus", "")!!
        return temp
    }

    /**
     * This methods is to save and read the play mode.
     */
    fun saveplaygameformat(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under play_mode. playChallenge writes Challenge here before it starts the quiz.
        editor.putString("play_mode", credentials)
        editor.apply()
    }

    fun readplaygameformat(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("play_mode"))
            temp = sharedPreferences.getString("play_mode", "")!!
        return temp
    }

    /**
     * This methods is to save and read the Quiz ID
     */
    fun saveQuizid(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The quiz id is kept as text. playChallenge stores whatever the reply's quiz_id value
        // turns into through toString.
        editor.putString("quizId", credentials)
        editor.apply()
    }

    fun readQuizid(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("quizId"))
            temp = sharedPreferences.getString("quizId", "")!!
        return temp
    }

    /**
     * This methods is to save and read the level number
     */
    fun savelevel_number(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Integer values must be read back with getInt. readlevel_number returns 0 both when the
        // key is absent and when 0 was stored.
        editor.putInt("level_number", credentials)
        editor.apply()
    }

    fun readlevel_number(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("level_number"))
            temp = sharedPreferences.getInt("level_number", 0)
        return temp
    }

    /**
     * This methods is to save and read the Topic
     */
    fun saveTopic(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("topic", credentials)
        editor.apply()
    }

    fun readTopic(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("topic"))
            temp = sharedPreferences.getString("topic", "")!!
        return temp
    }

    fun saveTopicId(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // topicID holds the text form of the topic id and is separate from the topicID_long key
        // written by saveTopicIdLong; updating one leaves the other unchanged.
        editor.putString("topicID", credentials)
        editor.apply()
    }

    fun readTopicId(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("topicID"))
            temp = sharedPreferences.getString("topicID", "")!!
        return temp
    }

    fun saveTopicName(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("TopicName", credentials)
        editor.apply()
    }

    fun readTopicName(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("TopicName"))
            temp = sharedPreferences.getString("TopicName", "")!!
        return temp
    }

    fun saveCategoryObject(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // CategoryObject holds a single string, so a structured category must be serialised by the
        // caller before saving and parsed again after reading.
        editor.putString("CategoryObject", credentials)
        editor.apply()
    }

    fun readCategoryObject(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("CategoryObject"))
            temp = sharedPreferences.getString("CategoryObject", "")!!
        return temp
    }

    /**
     * This methods is to save and read the Total number of questions in Quiz.
     */
    fun save_total_number_of_questions_in_quiz(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("total_number_of_questions_in_quiz", credentials)
        editor.apply()
    }

    fun read_total_number_of_questions_in_quiz(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("total_number_of_questions_in_quiz"))
            temp = sharedPreferences.getString("total_number_of_questions_in_quiz", "")!!
        return temp
    }

    fun saveSelectedCategory(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is the literal string saveSelectedCategory, which is also what
        // readSelectedCategory looks up. Renaming either string loses values already stored on the
        // device.
        editor.putString("saveSelectedCategory", credentials)
        editor.apply()
    }

    fun readSelectedCategory(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("saveSelectedCategory"))
            temp = sharedPreferences.getString("saveSelectedCategory", "")!!
        return temp
    }

    fun saveShowhint(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Like several keys here, saveShowhint reuses the method name as its key string. Only the
        // matching string in readShowhint ties the two together.
        editor.putString("saveShowhint", credentials)
        editor.apply()
    }

    fun readShowhint(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("saveShowhint"))
            temp = sharedPreferences.getString("saveShowhint", "")!!
        return temp
    }

    fun saveLoginType(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("LoginType", credentials)
        editor.apply()
    }

    fun readLoginType(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("LoginType"))
            temp = sharedPreferences.getString("LoginType", "")!!
        return temp
    }

    fun saveNougats(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is readNougats even though this is the save method. readNougats looks up the
        // same string, and that is what makes the pair work.
        editor.putInt("readNougats", credentials)
        editor.apply()
    }

    fun readNougats(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("readNougats"))
            temp = sharedPreferences.getInt("readNougats", 0)
        return temp
    }

    fun saveTScore(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under readTScore, the same string readTScore looks up, and returned as 0 when
        // never saved.
        editor.putInt("readTScore", credentials)
        editor.apply()
    }

    fun readTScore(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("readTScore"))
            temp = sharedPreferences.getInt("readTScore", 0)
        return temp
    }

    fun saveNextSkipNougats(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // NextSkipNougats is its own Int key, separate from the readNougats key used by
        // saveNougats.
        editor.putInt("NextSkipNougats", credentials)
        editor.apply()
    }

    fun readNextSkipNougats(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("NextSkipNougats"))
            temp = sharedPreferences.getInt("NextSkipNougats", 0)
        return temp
    }

    fun saveAddFragment_Flag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("AddFragment", credentials)
        editor.apply()
    }

    fun readAddFragment_Flag(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("AddFragment"))
            temp = sharedPreferences.getString("AddFragment", "")!!
        return temp
    }

    fun saveGameType_Flag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("GameType", credentials)
        editor.apply()
    }

    fun readGameType_Flag(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("GameType"))
            temp = sharedPreferences.getString("GameType", "")!!
        return temp
    }

    fun savePassword(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The value is written exactly as passed, with no transformation, and readPassword returns
        // the same string.
        editor.putString("Password", credentials)
        editor.apply()
    }

    fun readPassword(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Password"))
            temp = sharedPreferences.getString("Password", "")!!
        return temp
    }

    fun saveUsername(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("Username", credentials)
        editor.apply()
    }

    fun readUsername(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Username"))
            temp = sharedPreferences.getString("Username", "")!!
        return temp
    }

    fun saveReferenceCode(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is Reference, not the method name, so readReferenceCode must keep using that
        // exact string.
        editor.putString("Reference", credentials)
        editor.apply()
    }

    fun readReferenceCode(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Reference"))
            temp = sharedPreferences.getString("Reference", "")!!
        return temp
    }

    fun saveUserDisplayname(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("UserDisplayname", credentials)
        editor.apply()
    }

    fun readUserDisplayname(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("UserDisplayname"))
            temp = sharedPreferences.getString("UserDisplayname", "")!!
        return temp
    }


    fun saveFactoids_Text(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("Factoids_Text", credentials)
        editor.apply()
    }

    fun readFactoids_Text(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Factoids_Text"))
            temp = sharedPreferences.getString("Factoids_Text", "")!!
        return temp
    }

    fun saveFactoids_Time(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Factoids_Time is an Int stored apart from Factoids_Text; the two are written and read
        // independently.
        editor.putInt("Factoids_Time", credentials)
        editor.apply()
    }

    fun readFactoids_Time(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Factoids_Time"))
            temp = sharedPreferences.getInt("Factoids_Time", 0)
        return temp
    }


    fun saveLevel_category_id(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Level_category_id and Level_level_number are separate keys from the level_number key
        // used by savelevel_number.
        editor.putInt("Level_category_id", credentials)
        editor.apply()
    }

    fun readLevel_category_id(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Level_category_id"))
            temp = sharedPreferences.getInt("Level_category_id", 0)
        return temp
    }

    fun saveLevel_level_number(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("Level_level_number", credentials)
        editor.apply()
    }

    fun readLevel_level_number(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Level_level_number"))
            temp = sharedPreferences.getInt("Level_level_number", 0)
        return temp
    }


    fun saveChallengesdBackString(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("ChallengesdBackString", credentials)
        editor.apply()
    }

    fun readChallengesdBackString(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("ChallengesdBackString"))
            temp = sharedPreferences.getString("ChallengesdBackString", "")!!
        return temp
    }

    /**
     * Plays a challenge from a create-challenge or accept_challenge reply: stores what
     * PlayquizActivity and ResultActivity read for one (no factoid tag, so the quiz connects at
     * once; the answers send the stored quiz and topic ids) and starts the quiz with its extras.
     */
    fun playChallenge(activity: Activity, response: JSONObject) {
        // All preference writes run before startActivity, and apply has already updated the
        // in-memory values, so PlayquizActivity sees the challenge settings when it reads them.
        saveplaygameformat(activity, "Challenge")
        saveSelectedCategory(activity, "Challenge")
        saveFactoidTag(activity, "")
        // get throws JSONException for a missing key. If the reply lacks a later key such as
        // quiz_id, the values saved before it stay saved and no activity starts.
        saveTopic(activity, response.get("topic_name").toString())
        saveQuizid(activity, response.get("quiz_id").toString())
        saveTopicId(activity, response.get("topic_id").toString())
        save_total_number_of_questions_in_quiz(activity, response.get("total_no_of_questions").toString())
        val intent = Intent(activity, PlayquizActivity::class.java)
        // The user id comes from the saved User_id value, so it is the empty string if
        // saveCredentials was never called or deleteCredentials ran.
        intent.putExtra("user_id", readCredentials(activity))
        intent.putExtra("quiz_id", response.get("quiz_id").toString())
        intent.putExtra("quiz_type", response.get("quiz_type").toString())
        intent.putExtra("topic_id", response.get("topic_id").toString())
        // getInt accepts a JSON number or a numeric string and throws JSONException otherwise. The
        // other fields here are read with toString and accept any value.
        intent.putExtra("level_number", response.getInt("level_number"))
        intent.putExtra("challenge_id", response.get("challenge_id").toString())
        activity.startActivity(intent)
        // finish removes the calling activity, so backing out of the quiz does not return to it.
        activity.finish()
    }

    fun saveFactoidTag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("FactoidTag", credentials)
        editor.apply()
    }

    fun readFactoidTag(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("FactoidTag"))
            temp = sharedPreferences.getString("FactoidTag", "")!!
        return temp
    }

    fun saveFlag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("Flag", credentials)
        editor.apply()
    }

    fun readFlag(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Flag"))
            temp = sharedPreferences.getString("Flag", "")!!
        return temp
    }

    fun saveMsgPosition(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("MsgPosition", credentials)
        editor.apply()
    }

    fun readMsgPosition(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("MsgPosition"))
            temp = sharedPreferences.getInt("MsgPosition", 0)
        return temp
    }


    fun saveUnReadMsgCount(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("UnReadMsgCount", credentials)
        editor.apply()
    }

    fun readUnReadMsgCount(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("UnReadMsgCount"))
            temp = sharedPreferences.getInt("UnReadMsgCount", 0)
        return temp
    }

    fun save_auth_token(context: Context, auth_token: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // An empty result from read_auth_token means either no token was ever saved or
        // deleteCredentials cleared it.
        editor.putString("auth_token", auth_token)
        editor.apply()
    }

    fun read_auth_token(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("auth_token"))
            temp = sharedPreferences.getString("auth_token", "")!!
        return temp
    }

    fun save_custom_button_tag(context: Context, tag: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // custom_button_tag and custom_button_question_no are both strings, so the question number
        // is kept as text and any numeric use needs the caller to parse it.
        editor.putString("custom_button_tag", tag)
        editor.apply()
    }

    fun read_custom_button_tag(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("custom_button_tag"))
            temp = sharedPreferences.getString("custom_button_tag", "")!!
        return temp
    }

    fun save_custom_button_question_no(context: Context, question_no: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("custom_button_question_no", question_no)
        editor.apply()
    }

    fun read_custom_button_question_no(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("custom_button_question_no"))
            temp = sharedPreferences.getString("custom_button_question_no", "")!!
        return temp
    }

    /**
     * The check reads the screen size class from the current configuration, not pixel density or
     * physical dimensions.
     */
    fun isTabletDevice(activityContext: Context): Boolean {
        // Large and extra-large screen layouts count as tablets
        return (activityContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Returns the MD5 digest of the string's bytes, taken with Kotlin's default UTF-8 encoding, as
     * 32 lowercase hex characters. If any exception occurs it returns the empty string.
     */
    fun md5(s: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest
                .getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuffer()
            for (i in messageDigest.indices) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives ff rather
                // than ffffffff.
                var h = Integer.toHexString(0xFF and messageDigest[i].toInt())
                // Pads single-digit values so each byte takes exactly two characters: 10 gives a,
                // which becomes 0a.
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: Exception) {
        }

        return ""
    }

    fun getAdMobDeviceId(context: Context): String {

        val android_id = Settings.Secure.getString(context.contentResolver,
            Settings.Secure.ANDROID_ID)
        // Hashes the device's ANDROID_ID with md5 and uppercases the hex, giving 32 characters
        // from 0-9 and A-F.
        val android_id_md5 = md5(android_id)
        return android_id_md5.toUpperCase()
    }

    fun loadAd(view: AdView, context: Context) {
        // Initializes MobileAds with the app id from string resources on every call, then loads a
        // default request into the given view.
        MobileAds.initialize(context, context.getResources().getString(R.string.ADMOB_APP_ID))
        val adRequest = AdRequest.Builder().build()
        view.loadAd(adRequest)
    }

    /**
     * This method is to save the Topic ID to shared preferences
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - Topic id to store.
     */
    fun saveTopicIdLong(context: Context, credentials: Long) {
        // Stored with putLong under topicID_long, separate from the string topicID key written by
        // saveTopicId.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong("topicID_long", credentials)
        editor.apply()
    }

    /**
     * This method is to retrieve the Topic ID from shared preferences
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readTopicIdLong(context: Context): Long {
        var temp: Long = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("topicID_long"))
            temp = sharedPreferences.getLong("topicID_long", 0)
        return temp
    }

    fun saveUserDisplayImage(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("UserDisplayImage", credentials)
        editor.apply()
    }

    fun readUserDisplayImage(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("UserDisplayImage"))
            temp = sharedPreferences.getString("UserDisplayImage", "")!!
        return temp
    }

    fun saveMatchID(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // MatchID is kept as text, like the quiz and topic ids, and reads back as the empty string
        // when absent.
        editor.putString("MatchID", credentials)
        editor.apply()
    }

    fun readMatchID(context: Context): String {
        var temp = ""
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("MatchID"))
            temp = sharedPreferences.getString("MatchID", "")!!
        return temp
    }

    /**
     * This method is to save the Series ID to shared preferences
     *
     * @param context     - Context of the Activity or Fragment.
     * @param credentials - Series id to store.
     */
    fun saveSeriesId(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // SeriesId is an Int. readSeriesId returns 0 when nothing was saved or after
        // deleteCredentials.
        editor.putInt("SeriesId", credentials)
        editor.apply()
    }

    /**
     * This method is to retrieve the Series ID from shared preferences
     *
     * @param context - Context of the Activity or Fragment.
     */
    fun readSeriesId(context: Context): Int {
        var temp = 0
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("SeriesId"))
            temp = sharedPreferences.getInt("SeriesId", 0)
        return temp
    }
}
