/*
 * Drives the waiting screen before the quiz starts. The constructor writes the saved factoid text,
 * each tick adds one to the bar's progress, and onFinish swaps Factoids_RL for the central layout.
 * It then asks PlayquizActivity for the quiz that matches the saved tag.
 */
package com.garmevik.quizcricket.views

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.Utils

/**
 * Shows the stored factoid while PlayquizActivity waits, advances Factoids_timer_bar once a
 * second, and when the time is up moves to the quiz panel and calls the initiate function that
 * the stored FactoidTag selects.
 */
class FactoidsCountDownTimer(
    val activity: PlayquizActivity,
    var progressStatus: Long,
    millisInFuture: Long,
    totalMillis: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    init {
        activity.findViewById<TextView>(R.id.Factoids_TextView).setText(Utils.readFactoids_Text(activity))
    }

    override fun onTick(millisUntilFinished: Long) {
        // progressStatus counts ticks from its starting value, not milliseconds: starting from 0,
        // five ticks leave the bar at 5.
        progressStatus++
        activity.findViewById<ProgressBar>(R.id.Factoids_timer_bar).progress = progressStatus.toInt()
    }

    override fun onFinish() {
        // The timer can fire after the activity has begun finishing. Returning here skips touching
        // its views and starting a quiz request.
        if (activity.isFinishing) {
            return
        }
        val Factoids_RL = activity.findViewById<RelativeLayout>(R.id.Factoids_RL)
        Factoids_RL.setVisibility(View.GONE)
        val parent_layout = activity.findViewById<LinearLayout>(R.id.central)
        parent_layout.setVisibility(View.VISIBLE)

        // A tag not matched below still swaps the layouts but starts no request.
        val tag = Utils.readFactoidTag(activity)
        if (tag.equals("freeplay_category")) {
            activity.getQuizID_PlayQuiz()
        } else if (tag.equals("freeplay_Searchcategory")) {
            activity.getQuizID_CategorySearch()
        } else if (tag.equals("freeplay_Randomcategory")) {
            activity.getQuizID_RandomButton()
        } else if (tag.equals("level_fact")) {
            activity.getQuizID_Level()
        } else if (tag.equals("WCWU")) {
            activity.getQuizID_World_Cup_WaramUP()
        } else if (tag.equals("WCDQ") || tag.equals("FIXTURE_RESULT") || tag.equals("FIXTURE_RESULT_Daily_PopUp")) {
            activity.getQuizID_World_Cup_DailyQuiz(tag)
        }
    }
}
