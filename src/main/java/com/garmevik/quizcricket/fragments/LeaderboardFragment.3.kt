package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdView
import org.json.JSONObject

// Leaderboard screen: switches between its tabs and panels and starts quick-play quizzes.
class LeaderboardFragment : Fragment(), View.OnClickListener {

    lateinit var rootView: View
    /**
     * One field is shared by every request branch, and each click that starts a request overwrites
     * it. A response therefore dismisses whichever dialog was shown most recently, not necessarily
     * the one shown for its own request.
     */
    var mProgressDialog: ProgressDialog? = null
    private val apiController = APIController(service_class)

    /**
     * Both fields are read only by the stats_detail_cl branch. topic_id and topicName are saved
     * and handed to the quiz, and topicName also picks the launch path.
     */
    private var topic_id = ""
    private var topicName = ""

    /**
     * This is the single click dispatcher for every tab, panel and button on the screen. Every
     * branch dereferences activity!!, so clicks must only arrive while the fragment is attached.
     * Ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Levels tab: the Levels button gets the bordered style with black text, and the other
            // two get the plain round style with white text. Only the Levels include stays
            // visible, and both detail views and back arrows are collapsed before the categories
            // are fetched.
            R.id.leaderBoard_Levels_LL -> {
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setBackgroundResource(R.drawable.button_round_rect)
                // The level tabs row is hidden whenever the Levels list is reloaded, and the level
                // back arrow also hides it.
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE

                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.GONE

                getLevelCategories()

            }
            // Challenges tab: the free-hit ball marker is hidden and the challenge marker and line
            // are highlighted. Every other include, including the World Cup and Daily Quiz ones,
            // is set to GONE.
            R.id.leaderBoard_Challenges_LL -> {
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setBackgroundColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard).setTextColor(resources.getColor(R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(resources.getColor(R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.challenge_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.challenge_Plain_Line_VW).setBackgroundColor(resources.getColor(R.color.red_cricket))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard).setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setBackgroundColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard).setTextColor(resources.getColor(R.color.black))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE

                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.GONE

                // The challenge banner ad is requested again each time this tab is selected.
                Utils.loadAd(rootView.findViewById(R.id.bannerAdsLeaderBoard_challenge),activity!!)
                getChallengeStatistics()

            }
            // World Cup sub-tab: only the World Cup marker and line are highlighted, and the
            // OwnPace and Daily Quiz includes are hidden.
            R.id.World_Cup_PlainBall_RL -> {
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.World_Cup_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.World_Cup_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
                rootView.findViewById<RelativeLayout>(R.id.Daily_Quiz_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.Daily_Quiz_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.GONE

                val WorldCup_RecycleView = rootView.findViewById<RecyclerView>(R.id.leader_board_WorldCup_recycleview)
                val noDataFound_ll = rootView.findViewById<LinearLayout>(R.id.ownPace_WorldCup_NoDataFound_LinearLayout)

                // The id string and the "worldCup" key are passed through unchanged along with the
                // list and its empty-state layout.
                getWorldCup_DailyQuiz("5470420012","worldCup",WorldCup_RecycleView,noDataFound_ll)
            }
            R.id.Daily_Quiz_PlainBall_RL -> {
                Utils.loadAd(rootView.findViewById(R.id.bannerAdsLeaderBoard_DailyQuiz),activity!!)
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.World_Cup_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.World_Cup_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.Daily_Quiz_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.Daily_Quiz_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.VISIBLE
                // performClick runs the Challenges branch synchronously, before this handler
                // returns. That branch sets LeaderBoard_daily_quiz_Include to GONE and
                // LeaderBoard_Challenges_Include to VISIBLE, so its visibility settings are the
                // ones left on screen. It also reloads the challenge banner ad and the challenge
                // statistics.
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).performClick()

            }
            // Back from a level detail collapses the detail and the tabs row, then reloads the
            // category list.
            R.id.level_BackArrow_Root_LL -> {
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility=View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility=View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility=View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility=View.VISIBLE
                getLevelCategories()
            }
            // Back from an OwnPace detail restores the default headings before reloading, since a
            // detail view may have replaced them.
            R.id.ownPace_BackArrow_Root_LL -> {
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_MostPlayed_TV).text = resources.getString(R.string.most_played_topics)
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).text = activity!!.resources.getString(R.string.quizzes_played)
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.VISIBLE
                getOwnPace()
            }
            // Free-hit sub-tab: this is the OwnPace view. The list banner ad is shown, the detail
            // banner ad is hidden, and all detail views and back arrows are reset before
            // getOwnPace reloads.
            R.id.freeHit_PlainBall_RL -> {
                Utils.loadAd(rootView.findViewById(R.id.bannerAdsLeaderBoard_FreeHit),activity!!)
                rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_FreeHit).visibility=View.VISIBLE
                rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_details_FreeHit).visibility=View.GONE

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
                rootView.findViewById<RelativeLayout>(R.id.World_Cup_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.World_Cup_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.Daily_Quiz_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.Daily_Quiz_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.GONE
                // The "quizzes played" heading is forced visible because the detail views may have
                // hidden it.
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility=View.VISIBLE

                getOwnPace()

            }
            R.id.cp_challenge_freeHit -> {

                // Connectivity is checked before any dialog is created, so an offline click never
                // shows one.
                if (Utils.isNetworkConnected(activity!!)) {

                    // Free-hit from the challenge panel fetches a cricket fact first. A successful
                    // response launches the Daily Quiz variant of the quiz.
                    val cricFacts = Config.get_all_cricket_facts
                    mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                    // The outer try only covers building and sending the request. The callback
                    // runs later, so exceptions inside it never reach this catch and are handled
                    // by the inner try instead.
                    try {

                        val level_jsonObject = JSONObject()
                        var jsonObjectData: JSONObject? = null
                        level_jsonObject.put("quiz_app_type", "cricket_app")
                        apiController.post(cricFacts, level_jsonObject)
                        { response: JSONObject ->


                            if (response is JSONObject) {
                                // The dialog is dismissed before the body is parsed. Every outcome
                                // that follows, whether success, error status or exception,
                                // therefore leaves it closed.
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()

                                // The response is re-parsed into a separate JSONObject from its
                                // string form. This line and the log after it sit outside the
                                // inner try.
                                val jsonObject = JSONObject(response.toString())
                                Log.d("getFriendsDetails_pfd", " " + response)

                                try {


                                    if (!response.equals("")) {
                                        // get returns an Object, so the check passes only when
                                        // "status" holds exactly the String "success". A missing
                                        // "status" key throws and is caught below.
                                        if (jsonObject.get("status").equals("success")) {
                                            Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                            // getJSONObject throws rather than returning null when
                                            // "data" is missing or is not an object. The catch
                                            // below then logs the error and nothing is launched,
                                            // while the progress dialog has already been dismissed
                                            // above.
                                            jsonObjectData = jsonObject.getJSONObject("data")

                                            // This tag, the play format at 199 and the flag at 201
                                            // form a matched triple: "WCDQ", "OwnPace_WCDQ" and
                                            // "freeplay_From_LeaderBoard_DQ". The Daily Quiz path
                                            // under stats_detail_cl writes the same three values,
                                            // so any change here has to be made in both places.
                                            Utils.saveFactoidTag(activity!!, "WCDQ")
                                            if (jsonObjectData != null) {
                                                Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                            } else {
                                                Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                // This fallback text and display time are used only
                                                // if jsonObjectData is null at this point.
                                                Utils.saveFactoids_Time(activity!!, 6)
                                            }
                                            // context!! and activity!! refer to the same attached
                                            // host here. Either one throws if the response arrives
                                            // after the fragment is detached.
                                            Utils.saveplaygameformat(context!!, "OwnPace_WCDQ")
                                            Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                            Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_DQ")
                                            val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                            startActivity(i)
                                            // The host activity is finished right after
                                            // PlayquizActivity starts, so this screen is no longer
                                            // on the back stack behind the quiz.
                                            activity!!.finish()

                                        } else {
                                            val err_code = jsonObject.get("err_code").toString()

                                        }

                                    }
                                } catch (e: Exception) {
                                    Log.e("TAG", "randomQuestion_Catch   " + e)
                                }

                            } else {
                                // This toast has no activity!! dereference, but the dismissal
                                // after it still relies on the shared dialog field.
                                Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()
                            }
                        }

                    } catch (e: Exception) {
                        Log.e("TAG", "randomQuestion1_Catch   " + e)
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()
                    }

                } else {
                    Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                    // No dialog is created on this branch. This can only dismiss a dialog still
                    // open from an earlier request.
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()

                }

            }
            R.id.cp_challenge_history -> {
                // cp_challenge_history and bh_nuggets open the same HistoryFragment. They differ
                // only in the flag saved first: "points_tab" here and "nuggets_tab" there.
                val fragment = HistoryFragment()
                // The flag is written before the fragment is attached, so it is already stored
                // when HistoryFragment is added.
                Utils.saveAddFragment_Flag(activity!!, "points_tab")
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            // This button fetches a cricket fact and then launches the World Cup Warm-Up variant
            // of the quiz.
            R.id.bt_wc_wp -> {
                if (Utils.isNetworkConnected(activity!!)) {

                    val cricFacts = Config.get_all_cricket_facts
                    mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                    try {

                        val level_jsonObject = JSONObject()
                        var jsonObjectData: JSONObject? = null
                        // The request body carries only the app type, and it is the same for every
                        // fact request in this handler.
                        level_jsonObject.put("quiz_app_type", "cricket_app")
                        apiController.post(cricFacts, level_jsonObject)
                        { response: JSONObject ->


                            if (response is JSONObject) {
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()

                                val jsonObject = JSONObject(response.toString())
                                Log.d("getFriendsDetails_pfd", " " + response)

                                try {


                                    if (!response.equals("")) {
                                        if (jsonObject.get("status").equals("success")) {
                                            Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                            jsonObjectData = jsonObject.getJSONObject("data")

                                            // The World Cup variant writes "WCWU", "OwnPace_WCWU"
                                            // and "freeplay_From_LeaderBoard_WC". The World Cup
                                            // Warm-Up path under stats_detail_cl repeats this
                                            // triple, and the two must stay identical.
                                            Utils.saveFactoidTag(activity!!, "WCWU")
                                            if (jsonObjectData != null) {
                                                Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                            } else {
                                                Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                Utils.saveFactoids_Time(activity!!, 6)
                                            }
                                            Utils.saveplaygameformat(context!!, "OwnPace_WCWU")
                                            Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                            Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_WC")
                                            val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                            startActivity(i)
                                            activity!!.finish()

                                        } else {
                                            val err_code = jsonObject.get("err_code").toString()

                                        }

                                    }
                                } catch (e: Exception) {
                                    Log.e("TAG", "randomQuestion_Catch   " + e)
                                }

                            } else {
                                Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()
                            }
                        }

                    } catch (e: Exception) {
                        Log.e("TAG", "randomQuestion1_Catch   " + e)
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()
                    }

                } else {
                    Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()

                }
            }

            R.id.stats_detail_cl -> {
                // These are exact, case-sensitive matches on topicName. Only these two titles
                // fetch a fresh fact before launching. Any other value, including the initial
                // empty string, takes the generic category path at the end.
                if (topicName.equals("World Cup Warm-Up")) {
                    if (Utils.isNetworkConnected(activity!!)) {

                        val cricFacts = Config.get_all_cricket_facts
                        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                        try {

                            val level_jsonObject = JSONObject()
                            var jsonObjectData: JSONObject? = null
                            level_jsonObject.put("quiz_app_type", "cricket_app")
                            apiController.post(cricFacts, level_jsonObject)
                            { response: JSONObject ->


                                if (response is JSONObject) {
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()

                                    val jsonObject = JSONObject(response.toString())
                                    Log.d("getFriendsDetails_pfd", " " + response)

                                    try {


                                        if (!response.equals("")) {
                                            if (jsonObject.get("status").equals("success")) {
                                                Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                                jsonObjectData = jsonObject.getJSONObject("data")

                                                Utils.saveFactoidTag(activity!!, "WCWU")
                                                if (jsonObjectData != null) {
                                                    Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                    Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                                } else {
                                                    Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                    Utils.saveFactoids_Time(activity!!, 6)
                                                }
                                                Utils.saveplaygameformat(context!!, "OwnPace_WCWU")
                                                Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                                Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_WC")
                                                val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                                startActivity(i)
                                                activity!!.finish()

                                            } else {
                                                val err_code = jsonObject.get("err_code").toString()

                                            }

                                        }
                                    } catch (e: Exception) {
                                        Log.e("TAG", "randomQuestion_Catch   " + e)
                                    }

                                } else {
                                    Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()
                                }
                            }

                        } catch (e: Exception) {
                            Log.e("TAG", "randomQuestion1_Catch   " + e)
                            if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }

                    } else {
                        Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()

                    }

                } else if (topicName.equals("Daily Quiz")) {
                    if (Utils.isNetworkConnected(activity!!)) {

                        val cricFacts = Config.get_all_cricket_facts
                        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                        try {

                            val level_jsonObject = JSONObject()
                            var jsonObjectData: JSONObject? = null
                            level_jsonObject.put("quiz_app_type", "cricket_app")
                            apiController.post(cricFacts, level_jsonObject)
                            { response: JSONObject ->


                                if (response is JSONObject) {
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()

                                    val jsonObject = JSONObject(response.toString())
                                    Log.d("getFriendsDetails_pfd", " " + response)

                                    try {


                                        if (!response.equals("")) {
                                            if (jsonObject.get("status").equals("success")) {
                                                Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                                jsonObjectData = jsonObject.getJSONObject("data")

                                                Utils.saveFactoidTag(activity!!, "WCDQ")
                                                if (jsonObjectData != null) {
                                                    Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                    Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                                } else {
                                                    Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                    Utils.saveFactoids_Time(activity!!, 6)
                                                }
                                                Utils.saveplaygameformat(context!!, "OwnPace_WCDQ")
                                                Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                                Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_DQ")
                                                val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                                startActivity(i)
                                                activity!!.finish()

                                            } else {
                                                val err_code = jsonObject.get("err_code").toString()

                                            }

                                        }
                                    } catch (e: Exception) {
                                        Log.e("TAG", "randomQuestion_Catch   " + e)
                                    }

                                } else {
                                    Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()
                                }
                            }

                        } catch (e: Exception) {
                            Log.e("TAG", "randomQuestion1_Catch   " + e)
                            if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }

                    } else {
                        Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()

                    }


                } else {

                    // This path makes no network call and has no connectivity check, so it
                    // launches even when offline.
                    Utils.saveFactoidTag(activity!!, "freeplay_category")
                    Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard")
                    Utils.saveTopicId(activity!!, topic_id.toString())
                    println("====> " + topic_id.toString() + "Name===>" + topicName)
                    Utils.saveTopicName(activity!!, topicName)
                    Utils.saveSelectedCategory(activity!!, "OwnPace_SelectedCategory")
                    // The stored factoid text and time are read and then written back unchanged.
                    // The quiz gets whatever fact was last saved instead of a freshly fetched one.
                    val factText = Utils.readFactoids_Text(activity!!)
                    val factTime = Utils.readFactoids_Time(activity!!)
                    Utils.saveFactoids_Text(activity!!, factText)
                    Utils.saveFactoids_Time(activity!!, factTime)
                    val playQuiz_activity = Intent(activity!!, PlayquizActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK finishes every activity already in the
                    // task before the quiz starts. This replaces the explicit finish() used on the
                    // fetched-fact paths.
                    playQuiz_activity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity!!.startActivity(playQuiz_activity)
                }

            }
            R.id.bh_nuggets -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "nuggets_tab")
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            // These branches cast the host to HomePageActivity. A ClassCastException is thrown if
            // the fragment is hosted by any other activity.
            R.id.bb_nuggets -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }

            // The three free-hit rows each open a child fragment in the host by its name string.
            R.id.challenge_freeHit_rl -> {
                (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
            }
            R.id.ownPace_freeHit_rl -> {
                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
            }
            R.id.leaderBoard_level_freeHit_rl -> {
                (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            }

        }

    }
}
