/*
 * Shows the outcome of a finished quiz and routes the player onward. onCreate first starts a
 * request for the account's nuggets and total points. It then fills the score views from the
 * resultdata JSON, copies category_id, category_level and next_button_enable into fields, and
 * picks a layout from the stored category and play format. onClick reads those fields and the
 * stored preferences: most taps start HomePageActivity with a "type" extra, while the level button
 * posts to the server through get_LevelBased_Quizid and, on success, writes the new quiz into
 * Utils preferences before starting PlayquizActivity. Both quiz-id requests share mProgressDialog,
 * which is opened before the call and closed when the response arrives.
 */
package com.garmevik.quizcricket.views

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.fragments.HistoryFragment

import org.json.JSONObject

/**
 * Results screen built from the JSON in the "resultdata" intent extra. One of three layouts (own
 * pace, challenge, level based) is chosen from stored preferences. Every navigation out of it
 * starts HomePageActivity or PlayquizActivity and finishes this activity, except the two
 * history entries, which attach HistoryFragment over it.
 */
class ResultActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Parsed copy of the resultdata extra, set in onCreate. The own pace and level branches read
     * it with !!, so they rely on that extra having been present.
     */
    var data_json: JSONObject? = null
    /**
     * Progress dialog shown by both quiz-id requests and dismissed in their response callbacks.
     */
    var mProgressDialog: ProgressDialog? = null
    val service_class = VolleyClass()
    /**
     * Every server call goes through apiController, which wraps service_class: getScoreandNuggets
     * uses get_request and the quiz-id methods use post.
     */
    val apiController: APIController = APIController(service_class)
    /**
     * Text of next_button_enable from the result. "1" labels the level button Next Level and makes
     * get_LevelBased_Quizid ask for category_level + 1; any other value retries the same level.
     */
    var play_next_level: String? = ""
    /**
     * Category and level of the quiz just played, copied as text from the result.
     * get_LevelBased_Quizid sends category_id as is and parses category_level as an integer.
     */
    var category_id: String? = ""
    var category_level: String? = ""
    /**
     * Raw JSON string of the resultdata extra, logged and then parsed into data_json.
     */
    var result_data: String? = ""

    /**
     * Builds the screen in a fixed order: request fresh totals, store play status "false", show
     * the unread indicator, fill the score fields from the extra, pick one of three layouts, then
     * register click listeners. The totals request only touches nuggets_textview_results and
     * results_totalscore_tv, which nothing later in this method writes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The portrait lock applies only where the portrait_only resource is true, so other
        // configurations keep the default orientation.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.results_page)

        // Fetches the player's current nuggets and total points; it does nothing when no
        // credentials are stored.
        getScoreandNuggets()

        Utils.savePlayStatus(this@ResultActivity, "false")

        val unread_msg_count = Utils.readUnReadMsgCount(this@ResultActivity)
        // Example: a stored count of 3 shows the indicator with the text "3". A count of 0 or
        // below hides it and writes 0 back, which turns a negative stored count into 0.
        if (unread_msg_count > 0) {
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setText(
                Utils.readUnReadMsgCount(this@ResultActivity).toString() + ""
            )
        } else {
            Utils.saveUnReadMsgCount(this@ResultActivity, 0)
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.GONE)

        }

        // All score fields come from the resultdata extra. JSONObject(String) throws JSONException
        // for text that is not a JSON object, and each get below throws if its key is missing.
        if (intent.extras != null) {
            result_data = intent.getStringExtra("resultdata")
            data_json = JSONObject(result_data)
            Log.v("Data Result", "Data Result $result_data")
            // Accuracy reads as correct over total; for example, 7 correct of 10 gives "7/10".
            findViewById<TextView>(R.id.results_accuracy_tv).setText(
                data_json!!.get("correct_answered").toString() + "/" +
                        data_json!!.get("total_questions").toString()
            )
            findViewById<TextView>(R.id.no_of_total_points).setText(resources.getString(R.string.Total_Points) + " " + data_json!!.get("total_points").toString())

            findViewById<TextView>(R.id.tv_gained_nuggets).setText(data_json!!.get("gained_nuggets").toString())

            // The nuggets row stays visible only for a non-empty value other than "0". For
            // example, 5 keeps it, while 0 or an empty string hides it.
            if (data_json!!.get("gained_nuggets").toString().length >= 1) {
                if (data_json!!.get("gained_nuggets").toString().equals("0")) {
                    findViewById<LinearLayout>(R.id.result_nuggets_layout).setVisibility(android.view.View.GONE)
                }
            } else {
                findViewById<LinearLayout>(R.id.result_nuggets_layout).setVisibility(android.view.View.GONE)
            }
            // These three values are kept as text for the level button label and for
            // get_LevelBased_Quizid.
            category_id = data_json!!.get("category_id").toString()
            category_level = data_json!!.get("category_level").toString()
            play_next_level = data_json!!.get("next_button_enable").toString()
        }

        // Own pace games (random or chosen category) are tested before the play format, so an own
        // pace category takes this branch even if the stored format is Challenge.
        if (Utils.readSelectedCategory(this@ResultActivity).equals("OwnPace_Random")
            || Utils.readSelectedCategory(this@ResultActivity).equals("OwnPace_SelectedCategory")
        ) {
            findViewById<TextView>(R.id.goto_playnext_button).setVisibility(android.view.View.VISIBLE)
            findViewById<TextView>(R.id.result_thresoldvalue_tv).setVisibility(View.VISIBLE)


            // With no nuggets gained, the text tells the player how far short they fell, using
            // threshold_value. As in the level branch, the == test matches only a numeric 0.
            if (data_json!!.get("gained_nuggets") == 0) {
                findViewById<TextView>(R.id.result_thresoldvalue_tv).setText(
                    resources.getString(R.string.You_are) + " " +
                            data_json!!.get("threshold_value").toString() + " " + resources.getString(R.string.points_away)
                )
            } else if (data_json!!.get("gained_nuggets") != 0) {


                // With additional_nuggets at numeric 0, only the base threshold message is shown.
                // Any other value appends the extra nuggets and higher_threshold_points; for
                // example, gained 10 and additional 5 mentions both amounts.
                if (data_json!!.get("additional_nuggets") == 0) {
                    findViewById<TextView>(R.id.result_thresoldvalue_tv).setText(
                        resources.getString(R.string.reached_threshold) + " " +
                                data_json!!.get("threshold_points").toString() + " " + resources.getString(
                            R.string.value_and_gained
                        ) + " " +
                                data_json!!.get("gained_nuggets").toString() + " " + resources.getString(
                            R.string.nuggets_wager
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.result_thresoldvalue_tv).setText(
                        resources.getString(R.string.reached_threshold) + " " +
                                data_json!!.get("threshold_points").toString() + " " + resources.getString(
                            R.string.value_and_gained
                        ) + " " +
                                data_json!!.get("gained_nuggets").toString() + " " + resources.getString(
                            R.string.nuggets_wager
                        ) + ", " +
                                resources.getString(R.string.and_additional) + " " + data_json!!.get(
                            "additional_nuggets"
                        ).toString() + " " +
                                resources.getString(R.string.for_higher_threshold) + " " + data_json!!.get(
                            "higher_threshold_points"
                        ).toString() + "" +
                                resources.getString(R.string.threshold)
                    )
                }
                findViewById<TextView>(R.id.results_level_tv).setText(resources.getString(R.string.FreePlay))
            }
            // The factoid tag decides the mode label: the four listed tags show FreePlay, and
            // every other tag, including an empty one, shows Free_hit_Play. This check runs after
            // the nuggets checks, so its label is the one left on screen.
            if (Utils.readFactoidTag(this@ResultActivity).equals("WCWU")
                || Utils.readFactoidTag(this@ResultActivity).equals("WCDQ")
                || Utils.readFactoidTag(this@ResultActivity).equals("FIXTURE_RESULT")
                || Utils.readFactoidTag(this@ResultActivity).equals("FIXTURE_RESULT_Daily_PopUp")
            ) {
                findViewById<TextView>(R.id.results_level_tv).setText(resources.getString(R.string.FreePlay))
            } else {
                findViewById<TextView>(R.id.results_level_tv).setText(resources.getString(R.string.Free_hit_Play))
            }
            // Own pace results offer the play next button but not the level button.
            findViewById<TextView>(R.id.goto_playnextlevel_button).setVisibility(android.view.View.GONE)
            findViewById<TextView>(R.id.results_category_tv).setText(Utils.readTopic(this@ResultActivity))


        } else if (Utils.readplaygameformat(this@ResultActivity).equals("Challenge")) {
            // Challenge results hide both play buttons and show the inbox shortcut instead; this
            // branch reads nothing from data_json.
            findViewById<TextView>(R.id.results_level_tv).setText(getString(R.string.Challange))
            findViewById<TextView>(R.id.results_category_tv).setText(Utils.readTopic(this@ResultActivity))
            findViewById<TextView>(R.id.goto_playnext_button).setVisibility(android.view.View.GONE)

            findViewById<TextView>(R.id.goto_playnextlevel_button).setVisibility(android.view.View.GONE)
            findViewById<LinearLayout>(R.id.goto_inbox_layout).setVisibility(android.view.View.VISIBLE)

        } else {
            // Any other format is treated as level based. The level number shown comes from stored
            // preferences, not from the result JSON.
            val level_number = Utils.readlevel_number(this@ResultActivity)

            findViewById<TextView>(R.id.results_level_tv).setText(getString(R.string.Level_title) + " " + level_number)
            findViewById<TextView>(R.id.results_category_tv).setText(Utils.readTopic(this@ResultActivity))
            findViewById<TextView>(R.id.goto_playnext_button).setVisibility(android.view.View.GONE)

            findViewById<TextView>(R.id.goto_playnextlevel_button).setVisibility(android.view.View.VISIBLE)

            // The completion text appears unless gained_nuggets is the number 0 (not the text "0").
            if (data_json!!.get("gained_nuggets") != 0) {
                findViewById<TextView>(R.id.result_thresoldvalue_tv).setVisibility(android.view.View.VISIBLE)
                findViewById<TextView>(R.id.result_thresoldvalue_tv).setText(resources.getString(R.string.for_level_completed) + " " + data_json!!.get("gained_nuggets").toString()
                        + " " + resources.getString(R.string.nuggets_wager))
            }
            // Example: next_button_enable 1 becomes "1" and gives the Next_Level label, while 0
            // gives Try_Again. get_LevelBased_Quizid makes the same comparison when the button is
            // tapped.
            if (play_next_level == "1") {
                findViewById<TextView>(R.id.goto_playnextlevel_button).setText(R.string.Next_Level)
            } else {
                findViewById<TextView>(R.id.goto_playnextlevel_button).setText(R.string.Try_Again)
            }
        }

        // Every clickable view routes to onClick. Views hidden above keep their listener but
        // cannot be tapped while gone.
        findViewById<LinearLayout>(R.id.bt_result_dashboard).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_result_quiz).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_result_stastics).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_result_quiz_center).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_result_inbox).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_result_more).setOnClickListener(this)
        findViewById<android.widget.TextView>(R.id.goto_playnext_button).setOnClickListener(this)
        findViewById<android.widget.TextView>(R.id.goto_inbox_button).setOnClickListener(this)
        findViewById<android.widget.TextView>(R.id.goto_playnextlevel_button).setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.img_results_back).setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.result_buynuggets_iv).setOnClickListener(this)
        findViewById<android.widget.TextView>(R.id.results_totalscore_tv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.result_Nuggets_LL).setOnClickListener(this)

    }

    /**
     * Dispatches on the view id. Most entries open HomePageActivity with a "type" extra naming the
     * target screen and finish this activity, so the result screen is not returned to. The two
     * history entries instead attach HistoryFragment and keep this activity open.
     */
    override fun onClick(event: View?) {
        when (event!!.getId()) {
            // Where play next leads depends on stored state, checked in order: format OwnPace,
            // then the three leaderboard flags, then the OwnPace_WC formats. For example, format
            // OwnPace_WCFRD goes home with type OwnPace_WCWU, while OwnPace_WCFR keeps its own
            // type.
            R.id.goto_playnext_button -> {
                Log.e("TAG", "RESULT===>" + Utils.readplaygameformat(this@ResultActivity))
                // If no branch matches, the tap does nothing and the activity stays open.
                if (Utils.readplaygameformat(this@ResultActivity).equals("OwnPace")) {
                    // Writes back the same value that was just matched, so the format stays
                    // OwnPace for the home screen.
                    Utils.saveplaygameformat(this@ResultActivity, "OwnPace")
                    val intent_play = Intent(
                        this@ResultActivity,
                        HomePageActivity::class.java
                    )
                    intent_play.putExtra("type", "OwnPace")
                    startActivity(intent_play)
                    finish()
                } else if (Utils.readFlag(this@ResultActivity).equals("freeplay_From_LeaderBoard")
                    || Utils.readFlag(this@ResultActivity).equals("freeplay_From_LeaderBoard_WC")
                    || Utils.readFlag(this@ResultActivity).equals("freeplay_From_LeaderBoard_DQ")
                ) {
                    val intent_play = Intent(
                        this@ResultActivity,
                        HomePageActivity::class.java
                    )
                    intent_play.putExtra("type", "leaderboard")
                    startActivity(intent_play)
                    finish()
                } else if (Utils.readplaygameformat(this@ResultActivity).equals("OwnPace_WCWU")
                    || Utils.readplaygameformat(this@ResultActivity).equals("OwnPace_WCDQ")
                    || Utils.readplaygameformat(this@ResultActivity).equals("OwnPace_WCFRD")
                ) {
                    val intent_play = Intent(
                        this@ResultActivity,
                        HomePageActivity::class.java
                    )
                    intent_play.putExtra("type", "OwnPace_WCWU")
                    startActivity(intent_play)
                    finish()
                } else if (Utils.readplaygameformat(this@ResultActivity).equals("OwnPace_WCFR")) {
                    val intent_play = Intent(
                        this@ResultActivity,
                        HomePageActivity::class.java
                    )
                    intent_play.putExtra("type", "OwnPace_WCFR")
                    startActivity(intent_play)
                    finish()
                }
            }
            // Unlike the bottom bar entries, this leaves the stored play format unchanged.
            R.id.goto_inbox_button -> {
                val intent_play = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent_play.putExtra("type", "FromMessagesFragment")
                startActivity(intent_play)
                finish()

            }
            // Starts a server request; any navigation happens only in its callback.
            R.id.goto_playnextlevel_button -> {
                get_LevelBased_Quizid()
            }
            // Calls the overridden onBackPressed, so both the back arrow and system back land on
            // the home screen with type playquiz.
            R.id.img_results_back -> onBackPressed()

            R.id.result_buynuggets_iv -> {
                // The buy entry and each bottom bar entry clear the stored play format before
                // leaving, so the next screen starts with no stored game format.
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent = Intent(
                    this@ResultActivity,
                    HomePageActivity::class.java
                )
                intent.putExtra("type", "BuyNuggets")
                startActivity(intent)
                finish()
            }
            R.id.bt_result_dashboard -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent1 = Intent(
                    this@ResultActivity,
                    HomePageActivity::class.java
                )
                intent1.putExtra("type", "dashboard")
                startActivity(intent1)
                finish()
            }
            // bt_result_quiz and bt_result_quiz_center send the same leaderboard type.
            R.id.bt_result_quiz -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent1 = Intent(
                    this@ResultActivity,
                    HomePageActivity::class.java
                )
                intent1.putExtra("type", "leaderboard")
                startActivity(intent1)
                finish()
            }
            R.id.bt_result_stastics -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent_play = Intent(
                    this@ResultActivity,
                    HomePageActivity::class.java
                )
                // This entry sends type playquiz, the same target as the back button.
                intent_play.putExtra("type", "playquiz")
                startActivity(intent_play)
                finish()

            }
            R.id.bt_result_quiz_center -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent1 = Intent(
                    this@ResultActivity,
                    HomePageActivity::class.java
                )
                intent1.putExtra("type", "leaderboard")
                startActivity(intent1)
                finish()
            }
            R.id.bt_result_inbox -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                System.out.println("bt_result_inbox@@@@")
                val intent1 = Intent(
                    this@ResultActivity,
                    HomePageActivity::class.java
                )
                intent1.putExtra("type", "inbox")
                startActivity(intent1)
                finish()
            }
            R.id.bt_result_more -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent_play = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent_play.putExtra("type", "more")
                startActivity(intent_play)
                finish()
            }
            // Both history entries store a tab flag with saveAddFragment_Flag before attaching a
            // new HistoryFragment. Only the flag differs: points_tab here and nuggets_tab below.
            R.id.results_totalscore_tv -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(this, "points_tab")
                FragmentReplacing.attachFragment(
                    supportFragmentManager,
                    fragment
                )
            }
            R.id.result_Nuggets_LL -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(this, "nuggets_tab")
                FragmentReplacing.attachFragment(
                    supportFragmentManager,
                    fragment
                )
            }
        }
    }

    /**
     * Reloads the player's nuggets and total points from the server, saves both with Utils and
     * shows them on this screen. It runs only when credentials are stored. Without a network it
     * shows a toast and sends nothing.
     */
    private fun getScoreandNuggets() {
        if (!Utils.readCredentials(this@ResultActivity).equals("")) {
            // The endpoint is the registration_step_two path with the auth token appended after a
            // slash.
            val get_nuggets_api =
                Config.registration_step_two + "/" + Utils.read_auth_token(this@ResultActivity)
            if (Utils.isNetworkConnected(this@ResultActivity)) {
                try {
                    // Only a JSONObject result is handled; any other result type is ignored. The
                    // surrounding try discards exceptions thrown while issuing the request,
                    // without a message.
                    apiController.get_request(get_nuggets_api) { result ->
                        if (result is JSONObject) {
                            var data_json = JSONObject(
                                result.toString()
                            )
                            if (!result.equals("")) {
                                // A status other than success shows the no-response toast. On
                                // success both counts are saved and displayed.
                                if (data_json.get("status").equals("success")) {
                                    if (data_json.get("nuggets") != null) {
                                        // nuggets is read as text and then parsed; for example, 25
                                        // becomes "25" and then 25. getInt below reads the same
                                        // value for display.
                                        var nugets_count = data_json.get("nuggets").toString()
                                        Utils.saveNougats(
                                            this@ResultActivity,
                                            nugets_count.toInt()
                                        )
                                        // total_player_points must be an int or numeric text for
                                        // getInt, otherwise JSONException is thrown.
                                        var total_score = data_json.getInt("total_player_points")
                                        Utils.saveTScore(
                                            this@ResultActivity,
                                            total_score
                                        )
                                        findViewById<TextView>(R.id.nuggets_textview_results).setText(
                                            data_json.getInt("nuggets").toString()
                                        )
                                        findViewById<TextView>(R.id.results_totalscore_tv).setText(
                                            data_json.getInt("total_player_points").toString()
                                        )

                                    }
                                } else {
                                    Toast.makeText(
                                        this@ResultActivity,
                                        getString(R.string.No_response_from_server),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }

                } catch (excp: Exception) {
                }
            } else {
                Toast.makeText(
                    this@ResultActivity,
                    getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    /**
     * Get Quiz id
     */
    private fun get_Ownpace_Quizid() {
        // Requests a new own pace quiz and, on success, stores its id, topic and question count
        // before starting PlayquizActivity. The progress dialog opens before the network check.
        mProgressDialog = Utils.showProgressDialog(
            this@ResultActivity,
            getString(R.string.Loading_please_wait)
        )
        val getQuizid = Config.getQuizid
        val jsonParams = JSONObject()
        println(
            "play Again datatopic_id @@" + Utils.readTopicId(this@ResultActivity) + "  topic_name @@" + Utils.readTopic(
                this@ResultActivity
            ) + "  uid@@" + Utils.readCredentials(this@ResultActivity)
        )
        // The request body depends on the stored category. A chosen category sends its topic id
        // and name with topic_id_random 0 and quiz_app_type. A random game sends topic 0, an empty
        // name and topic_id_random 1. Any other category posts an empty object.
        if (Utils.readSelectedCategory(this@ResultActivity).equals("OwnPace_SelectedCategory")) {
            println("quiz SelectedCategory")
            jsonParams.put("topic_id", Utils.readTopicId(this@ResultActivity))
            jsonParams.put("topic_name", Utils.readTopic(this@ResultActivity))
            jsonParams.put("quiz_type", "Own Pace")
            jsonParams.put("uid", Utils.readCredentials(this@ResultActivity))
            jsonParams.put("topic_id_random", 0)
            jsonParams.put("quiz_app_type", "cricket_app")
        } else if (Utils.readSelectedCategory(this@ResultActivity).equals("OwnPace_Random")) {
            println("quiz random")
            jsonParams.put("topic_id", 0)
            jsonParams.put("topic_name", "")
            jsonParams.put("quiz_type", "Own Pace")
            jsonParams.put("uid", Utils.readCredentials(this@ResultActivity))
            jsonParams.put("topic_id_random", 1)
        }

        if (Utils.isNetworkConnected(this@ResultActivity)) {
            try {
                // The callback dismisses the dialog first, so it closes on both success and
                // failure.
                apiController.post(getQuizid, jsonParams) { jsonObject ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                    println("quizId data is$jsonObject")
                    if (jsonObject != null && !jsonObject.equals("")) {

                        if (jsonObject.get("status").equals("success")) {
                            // Unlike the level based request, the topic id stored here comes from
                            // the response.
                            val topic_id = jsonObject.get("topic_id").toString()
                            Utils.saveQuizid(
                                this@ResultActivity,
                                jsonObject.get("qid").toString()
                            )
                            Utils.saveTopic(
                                this@ResultActivity,
                                jsonObject.get("topic").toString()
                            )
                            Utils.saveTopicId(this@ResultActivity, topic_id)
                            Utils.save_total_number_of_questions_in_quiz(
                                this@ResultActivity,
                                jsonObject.get("total_number_of_questions_in_quiz").toString()
                            )
                            val intent = Intent(
                                getApplicationContext(),
                                PlayquizActivity::class.java
                            )
                            startActivity(intent)
                            finish()

                        } else if (jsonObject.get("status").equals("fail")) {
                            // On failure all stored quiz state is cleared, including the social
                            // response, play format and selected category. The error code is then
                            // turned into a toast and the player is sent home to playquiz.
                            Utils.saveSocialResponse(this@ResultActivity, "")
                            Utils.saveplaygameformat(this@ResultActivity, "")
                            Utils.saveQuizid(this@ResultActivity, "")
                            Utils.saveTopic(this@ResultActivity, "")
                            Utils.saveSelectedCategory(this@ResultActivity, "")
                            Utils.saveTopicId(this@ResultActivity, "")
                            Utils.save_total_number_of_questions_in_quiz(
                                this@ResultActivity,
                                ""
                            )
                            val err_code = jsonObject.get("err_code").toString()
                            Toast.makeText(
                                this@ResultActivity,
                                ErrorCodes.getMessageFromCode(
                                    this@ResultActivity,
                                    err_code
                                ), Toast.LENGTH_SHORT
                            ).show()

                            val intent = Intent(
                                getApplicationContext(),
                                HomePageActivity::class.java
                            )
                            intent.putExtra("type", "playquiz")
                            startActivity(intent)
                            finish()

                        }
                    }
                }
            } catch (excp: Exception) {
            }

        } else {
            // With no network only a toast is shown.
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Get Level Based Quizid
     */
    private fun get_LevelBased_Quizid() {
        // Asks the server to start a level based quiz for category_id at the next level or the
        // same level. Depending on status, it then hands over to PlayquizActivity or returns to
        // the home screen. It reads category_id, category_level and play_next_level, all set in
        // onCreate.
        mProgressDialog = Utils.showProgressDialog(
            this@ResultActivity,
            getString(R.string.Loading_please_wait)
        )

        var initiate_level_based_quiz = Config.initiate_level_based_quiz
        val jsonParams = JSONObject()

        if (Utils.isNetworkConnected(this@ResultActivity)) {
            jsonParams.put("uid", Utils.readCredentials(this@ResultActivity))
            jsonParams.put("category_id", category_id)
            // Example: category_level "3" with play_next_level "1" saves and sends level 4;
            // otherwise level 3 is sent again. category_level must be integer text, because toInt
            // runs before the try block below.
            if (play_next_level == "1") {
                Utils.savelevel_number(
                    this@ResultActivity,
                    category_level!!.toInt() + 1
                )
                jsonParams.put("level_number", category_level!!.toInt() + 1)

            } else {
                jsonParams.put("level_number", category_level!!.toInt())
            }
            jsonParams.put("quiz_type", "level based")
            try {
                // The callback closes the dialog before checking status.
                apiController.post(initiate_level_based_quiz, jsonParams) { jsonObject ->
                    if (mProgressDialog?.isShowing!!) {
                        mProgressDialog!!.dismiss()
                    }
                    println("initiate_level_based_quiz data is$jsonObject")
                    if (jsonObject != null && !jsonObject.equals("")) {

                        if (jsonObject.get("status").equals("success")) {
                            // "LevelBased" and no factoid tag are stored, so PlayquizActivity plays
                            // this quiz at once as level based instead of initiating another one.
                            // The topic id comes from category_id, not from the response.
                            Utils.saveSelectedCategory(
                                this@ResultActivity,
                                "LevelBased"
                            )
                            Utils.saveFactoidTag(this@ResultActivity, "")
                            Utils.saveQuizid(
                                this@ResultActivity,
                                jsonObject.get("qid").toString()
                            )
                            Utils.saveTopic(
                                this@ResultActivity,
                                jsonObject.get("topic").toString()
                            )
                            Utils.saveTopicId(this@ResultActivity, category_id!!)
                            Utils.save_total_number_of_questions_in_quiz(
                                this@ResultActivity,
                                jsonObject.get("total_number_of_questions_in_quiz").toString()
                            )

                            val intent = Intent(
                                this@ResultActivity,
                                PlayquizActivity::class.java
                            )
                            startActivity(intent)
                            finish()
                        } else if (jsonObject.get("status").equals("fail")) {
                            // On failure the error code becomes a toast and the stored quiz state
                            // is cleared, with the saved level number reset to 0. The player is
                            // then sent home to playquiz.
                            val err_code = jsonObject.get("err_code").toString()
                            Toast.makeText(
                                this@ResultActivity,
                                ErrorCodes.getMessageFromCode(
                                    this@ResultActivity,
                                    err_code
                                ), Toast.LENGTH_SHORT
                            ).show()

                            Utils.saveSelectedCategory(this@ResultActivity, "")
                            Utils.saveQuizid(this@ResultActivity, "")
                            Utils.saveTopic(this@ResultActivity, "")
                            Utils.saveTopicId(this@ResultActivity, "")
                            Utils.savelevel_number(this@ResultActivity, 0)

                            Utils.save_total_number_of_questions_in_quiz(
                                this@ResultActivity,
                                ""
                            )

                            val intent = Intent(
                                getApplicationContext(),
                                HomePageActivity::class.java
                            )
                            intent.putExtra("type", "playquiz")
                            startActivity(intent)
                            finish()

                        }
                    }
                }
            } catch (excp: Exception) {
            }

        } else {
            // Without a network, the dialog opened above is closed here before the toast.
            if (mProgressDialog?.isShowing!!) {
                mProgressDialog!!.dismiss()
            }
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces the default back behaviour without calling super: back always opens the home screen
     * with type playquiz and finishes this activity.
     */
    override fun onBackPressed() {
        val intent = Intent(
            this@ResultActivity,
            HomePageActivity::class.java
        )
        intent.putExtra("type", "playquiz")
        startActivity(intent)
        finish()
    }
}
