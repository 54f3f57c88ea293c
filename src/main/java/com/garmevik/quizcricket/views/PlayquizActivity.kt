/*
 * Runs a timed quiz session over a socket connection, from choosing the quiz to handing the
 * results on. onCreate reads the play format and factoid tag saved through Utils, then either
 * starts a factoid countdown first or opens the socket at once. The getQuizID_* methods and
 * dailyQuiz post a request, save the returned quiz id, topic and question count, and only then
 * call init_sockets, because initsocket builds its query from those saved values. Socket events
 * feed update_quiz, which renders the options and starts MyCountDownTimer; a tapped option is
 * checked locally against option_value and then emitted as next_question. After an answer or a
 * timeout a Next panel appears, and a 4-second handler calls load_next_question unless Next or
 * Done is pressed first; stop_timers and onDestroy tear down the shared handler, timer and socket
 * listeners.
 */
package com.garmevik.quizcricket.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.QuizOptionsAdapter
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.ItemClickSupport
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket

import java.net.URISyntaxException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import org.json.JSONObject

class PlayquizActivity : Activity(), View.OnClickListener {

    val TAG = "PlayquizActivity"
    /**
     * Assigned to this at the start of onCreate; every Utils read below takes it, so nothing that
     * reads Utils may run before that assignment.
     */
    lateinit var context: Context
    /**
     * Created anew in init_timer for each question, so it exists only once a question has been
     * rendered; run_5sec_timer posts on it and the cancel paths remove from it.
     */
    lateinit var sec_handler: Handler
    lateinit var one_sec_handler: Handler
    /**
     * True while sec_run is pending on sec_handler; Next, Done, stop_timers and onDestroy each
     * check it before removeCallbacks and clear it afterwards, so teardown only touches
     * sec_handler after run_5sec_timer has used it.
     */
    var handler_flag: Boolean = false
    /**
     * Guards one_sec_handler, a lateinit that is dereferenced only when this flag is true; setting
     * the flag before that handler is assigned would make the teardown paths throw.
     */
    var onesec_handler_flag: Boolean = false
    var isConnected: Boolean? = true
    /**
     * When true, onBackPressed calls stop_timers directly instead of asking the player to confirm
     * leaving.
     */
    var isTimeout: Boolean? = false
    /**
     * Set by update_quiz when the current question number equals the total; onFinish then swaps
     * Next for Done, and the Done button emits a blank next_question only while this is true.
     */
    private var isLastQuestion: Boolean? = false
    /**
     * Set when the player skips or presses Done on the last question; get_firstquestion resets it
     * to false whenever a first question arrives.
     */
    var isSkipped: Boolean? = false
    /**
     * Limits each question to one like or one report, whichever comes first; load_next_question
     * resets it so the next question can be rated again.
     */
    private var isReported: Boolean? = false
    /**
     * Tick counter for the question bar, reset to 1 per question and raised by one on each 100 ms
     * tick; with a 15 s question the bar max is 150, so roughly 150 ticks fill it.
     */
    var progressStatus = 1
    var progressStatus1 = 1
    /**
     * Set when a tap is accepted and cleared by update_quiz; reveal_quizanswer reads it to decide
     * between showing the Next panel and rendering the next question immediately.
     */
    var has_answered_flag: Boolean = false
    /**
     * temp_clicked_pos and temp_view are saved in send_answer_server so reveal_quizanswer can
     * recolour the row the player chose once the server replies.
     */
    var temp_clicked_pos: Int = 0
    var temp_view: View? = null
    /**
     * Also the divisor for the bar maximum in init_timer: 20000 ms / 100 gives a bar of 200 steps.
     */
    private val countDownInterval: Long = 100  // 0.1 second.
    /**
     * Replaced by init_timer for each question; the Next, Done and skip branches of onClick
     * dereference it with !!, so they rely on at least one question having been rendered.
     */
    var cdt: MyCountDownTimer? = null
    var mSocket: Socket? = null
    /**
     * Delegates.notNull throws IllegalStateException if this is read before it is assigned.
     */
    private var onesec_run: Runnable by Delegates.notNull()
    /**
     * Full payload of the question on screen; its "question" object supplies the id,
     * question_db_id and template_id sent with every emit, so it must be set before any answer,
     * skip, like or report is sent.
     */
    var current_ques_obj: JSONObject? = null
    /**
     * Empty until completion data is stored; get_firstquestion clears it, and the Done button
     * opens ResultActivity with it only when it is non-empty.
     */
    var dataquizcompleted: String? = ""
    /**
     * Reassigned by each run_5sec_timer call, so removeCallbacks with it cancels the most recently
     * posted runnable.
     */
    internal var sec_run: Runnable by Delegates.notNull() // Next question delay
    /**
     * When next_ques_data_flag is true, load_next_question renders next_ques_data_obj directly
     * instead of emitting; onFinish clears both, so after a timeout load_next_question emits
     * unless new data is stored first.
     */
    var next_ques_data_flag: Boolean = false
    var next_ques_data_obj: JSONObject = JSONObject()
    /**
     * Result of the local comparison in identify_answer_check, sent to the server as
     * "selected_answer".
     */
    var optionValue_Flag: Boolean = false
    /**
     * Option texts of the current question, rebuilt in update_quiz; the adapter, the click
     * listener and the answer check all read this field, so they see the list of whichever
     * question is current at click time.
     */
    private var Options_list: ArrayList<String> = ArrayList()
    private var mAdapter: QuizOptionsAdapter? = null
    var temp_options_list: ArrayList<String> = ArrayList()
    /**
     * Question time limit in milliseconds, taken from the question's "time" in seconds: "15"
     * becomes 15000. A question without "time" keeps the previous limit; emits send it back
     * divided by 1000.
     */
    private var millisInFuture: Long = 0

    var skiptext: String = ""
    /**
     * Gates option taps: false from an accepted tap or a timeout until the next question's timer
     * has started at the end of update_quiz's delayed block.
     */
    var options_click_flag: Boolean = true
    var one_min_time_passed: Long = 0

    /**
     * Created only for Challenge sockets in initsocket and dismissed when update_quiz renders a
     * question.
     */
    var mProgressDialog: ProgressDialog? = null

    //Challenge
    var challenge_userid: String? = ""
    /**
     * The challenge_* fields are filled from intent extras only in the Challenge format and feed
     * the Challenge socket query; an empty challenge_challenge_id hides the skip frame.
     */
    var challenge_quiz_id: String = ""
    var challenge_quiz_type: String = ""
    var challenge_topic_id: String = ""
    var challenge_level_number: Int = 0
    var challenge_challenge_id: String = ""

    /**
     * Search text from the intent, sent with the search transaction after a category search quiz
     * starts.
     */
    var Category_SearchKey: String = ""
    /**
     * Read from Utils in the level_fact case and sent as category_id and level_number;
     * Level_level_number is parsed back to an Int when saved, so it has to hold digits.
     */
    var Level_category_id: String = ""
    var Level_level_number: String = ""

    /**
     * Text of the correct option for the current question; a tap counts as right only when the
     * chosen option text equals it exactly.
     */
    var optionValue: String = ""
    var position: Int = 0


    /**
     * Mode-dependent screen setup: the play format and factoid tag saved by the calling screen
     * decide which ids are read, whether factoids show first and which banner appears; all click
     * listeners are wired here and route to onClick.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.new_playquiz_activity)
        context = this
        // Keeps the display on for the whole session so it does not sleep during a timed question.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Marks a game in progress; in this activity only the Done path sets it back to "false",
        // just before ResultActivity opens.
        Utils.savePlayStatus(context, "true")

        // In a challenge the skip frame is hidden and the ids come from extras; each extra must be
        // present, because these non-null String fields reject a null from getStringExtra.
        if (Utils.readplaygameformat(context).equals("Challenge")) {
            val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            challenge_skip_button.visibility = View.GONE

            challenge_userid = intent.getStringExtra("user_id")
            challenge_quiz_id = intent.getStringExtra("quiz_id")
            challenge_quiz_type = intent.getStringExtra("quiz_type")
            challenge_topic_id = intent.getStringExtra("topic_id")
            challenge_level_number = intent.getIntExtra("level_number", 0)
            challenge_challenge_id = intent.getStringExtra("challenge_id")
        } else if (Utils.readFactoidTag(context).equals("level_fact")) {
            Level_category_id = Utils.readLevel_category_id(context).toString()
            Level_level_number = Utils.readLevel_level_number(context).toString()
        } else if (Utils.readFactoidTag(context).equals("freeplay_Searchcategory")) {
            Category_SearchKey = intent.getStringExtra("Category_SearchKey")
        }
        // Default layout: factoid panel visible, question area and hint hidden; the branch below
        // either keeps this for the factoid countdown or flips it and connects.
        val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
        Factoids_RL.setVisibility(View.VISIBLE)
        val parent_layout = findViewById<LinearLayout>(R.id.central)
        parent_layout.setVisibility(View.GONE)
        val showhint_layout = findViewById<LinearLayout>(R.id.showhint_layout)
        showhint_layout.setVisibility(View.GONE)

        // For these tags the factoid countdown starts after one second and the question area stays
        // hidden; any other tag shows the question area and opens the socket immediately.
        if (Utils.readFactoidTag(context).equals("freeplay_category") ||
            Utils.readFactoidTag(context).equals("freeplay_Searchcategory") ||
            Utils.readFactoidTag(context).equals("freeplay_Randomcategory") ||
            Utils.readFactoidTag(context).equals("level_fact") ||
            Utils.readFactoidTag(context).equals("WCWU") ||
            Utils.readFactoidTag(context).equals("WCDQ") ||
            Utils.readFactoidTag(context).equals("FIXTURE_RESULT") ||
            Utils.readFactoidTag(context).equals("FIXTURE_RESULT_Daily_PopUp")
        ) {
            // Handler() binds to the main looper here because onCreate runs on the main thread, so
            // init_timer_Factoids touches views from that thread.
            Handler().postDelayed({
                init_timer_Factoids()
            }, 1000)
        } else {
            val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
            Factoids_RL.setVisibility(View.GONE)
            val parent_layout = findViewById<LinearLayout>(R.id.central)
            parent_layout.setVisibility(View.VISIBLE)
            init_sockets()
        }

        // OwnPace and Challenge show the saved topic in the banner; LevelBased shows the level
        // number instead; other formats leave both views as the layout defines them.
        if (Utils.readplaygameformat(context).equals("OwnPace") || Utils.readplaygameformat(context).equals(
                "Challenge"
            )
        ) {
            val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
            levelCount_Layout.setVisibility(View.GONE)
            val playquiz_category_banner = findViewById<TextView>(R.id.playquiz_category_banner_textview)
            playquiz_category_banner.setVisibility(View.VISIBLE)
            val cat_level_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
            cat_level_textview.setText(Utils.readTopic(context))
        } else if (Utils.readplaygameformat(context).equals("LevelBased")) {
            val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
            levelCount_Layout.setVisibility(View.VISIBLE)
            val cat_level_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
            cat_level_textview.setVisibility(View.GONE)
            val levelnoTxt = findViewById<TextView>(R.id.levelno_textview)
            levelnoTxt.setText(Utils.readlevel_number(context).toString())
        }
        // Outside a challenge the id stays empty, so the skip frame is hidden here and again for
        // each question in update_quiz.
        if (challenge_challenge_id.equals("")) {
            val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            challenge_skip_button.visibility = View.GONE
        }

        // Next and result panels stay hidden until a question is answered or times out.
        val next_layout = findViewById<LinearLayout>(R.id.next_layout)
        next_layout.setVisibility(View.GONE)
        val view_results_layout = findViewById<LinearLayout>(R.id.view_results_layout)
        view_results_layout.setVisibility(View.GONE)

        // Every button below is routed to onClick, which tells them apart by view id.
        val next_button = findViewById<TextView>(R.id.next_button)
        next_button.setOnClickListener(this)
        val result_button = findViewById<Button>(R.id.result_button)
        result_button.setOnClickListener(this)

        val quiz_like_icon = findViewById<LinearLayout>(R.id.quiz_like_icon)
        quiz_like_icon.setOnClickListener(this)
        val quiz_report_icon = findViewById<LinearLayout>(R.id.quiz_report_icon)
        quiz_report_icon.setOnClickListener(this)
        val done_button = findViewById<TextView>(R.id.Done_button)
        done_button.setOnClickListener(this)

        val back_button = findViewById<ImageView>(R.id.img_playquiz_back)
        back_button.setOnClickListener(this)
        val dismiss_overlay = findViewById<TextView>(R.id.tv_dismiss_playquiz)
        dismiss_overlay.setOnClickListener(this)
        val skip_button = findViewById<LinearLayout>(R.id.iv_skip_playquiz_button)
        skip_button.setOnClickListener(this)

        // The options list gets a vertical layout manager here; its adapter is set per question in
        // update_quiz.
        findViewById<RecyclerView>(R.id.options_recyclelist).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.options_recyclelist).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.options_recyclelist).itemAnimator = DefaultItemAnimator()
    }

    /**
     * Sets up the factoid countdown from a stored number of seconds; the bar max counts seconds
     * because the timer ticks every 1000 ms.
     */
    private fun init_timer_Factoids()
    {
        var Factoids_timer:Long = TimeUnit.SECONDS.toMillis(Utils.readFactoids_Time(this).toLong())
        var Factoids_progress:Long =0
        // Only a positive stored time is used: 8 gives 8000 ms and a bar of 8 steps, while 0 or
        // less falls back to 10000 ms and 10 steps.
        if (!Factoids_timer.equals("") && Factoids_timer>0)
        {
            var Factoids_timer_1sec = Factoids_timer / 1000
            var Factoids_timer_bar = findViewById<ProgressBar>(R.id.Factoids_timer_bar)
            Factoids_timer_bar.setMax(Factoids_timer_1sec.toInt())
        }
        else
        {
            Factoids_timer = 10000
            var Factoids_timer_bar = findViewById<ProgressBar>(R.id.Factoids_timer_bar)
            Factoids_timer_bar.setMax(10)
        }

        // Passes progress 0, the duration twice and a 1000 ms interval to FactoidsCountDownTimer.
        FactoidsCountDownTimer(this, Factoids_progress, Factoids_timer, Factoids_timer, 1000).start()
    }

    /**
     * Starts a level-based quiz: posts uid, category and level, and on success saves everything
     * initsocket needs before calling init_sockets.
     */
    internal fun getQuizID_Level() {
        val level_based_quiz_url = Config.initiate_level_based_quiz
        val jsonObject = JSONObject()
        val volley_class = VolleyClass()
        if (Utils.isNetworkConnected(context)) {
            val mAPIControllerView = APIController(volley_class)
            jsonObject.put("uid", Utils.readCredentials(context))
            jsonObject.put("category_id", Level_category_id)
            jsonObject.put("level_number", Level_level_number)
            jsonObject.put("quiz_type", "level based")
            try {
                mAPIControllerView.post(level_based_quiz_url, jsonObject) { response ->
                    if (response != null && !response.equals("")) {
                        if (response.get("status").equals("success")) {
                            // Saving "LevelBased" as the selected category is what makes
                            // initsocket build the level-based query with the saved level number.
                            Utils.saveplaygameformat(this@PlayquizActivity, "LevelBased")
                            Utils.saveSelectedCategory(this@PlayquizActivity, "LevelBased")
                            Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                            Utils.saveTopic(this@PlayquizActivity, response.get("topic").toString())
                            Utils.saveTopicId(this@PlayquizActivity, Level_category_id)
                            Utils.savelevel_number(
                                this@PlayquizActivity,
                                Integer.parseInt(Level_level_number)
                            )
                            Utils.save_total_number_of_questions_in_quiz(
                                this@PlayquizActivity,
                                response.get("total_number_of_questions_in_quiz").toString()
                            )
                            // init_sockets runs only after the saves above, because initsocket
                            // reads the quiz id, topic id and level number back from Utils.
                            init_sockets()
                            val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                            levelCount_Layout.setVisibility(View.VISIBLE)
                            val cat_level_textview =
                                findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            cat_level_textview.setVisibility(View.GONE)
                            val levelnoTxt = findViewById<TextView>(R.id.levelno_textview)
                            levelnoTxt.setText(Utils.readlevel_number(this@PlayquizActivity).toString())
                        } else {
                            val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                            Factoids_RL.setVisibility(View.GONE)
                            val parent_layout = findViewById<LinearLayout>(R.id.central)
                            parent_layout.setVisibility(View.VISIBLE)
                            val err_code = response.get("err_code").toString()
                            val message =
                                ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                            alertDialog(message, "OWN_LevelBased")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_ggetQuizID_Level  $e")
            }

        } else {
            // Offline, only a toast appears; the factoid panel stays as it was.
            Toast.makeText(
                context,
                Utils.NO_INTERNET_CONNECTION,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Requests a free-play quiz on a random topic: topic_id 0 together with topic_id_random 1.
     */
    internal fun getQuizID_RandomButton() {
        val mAPIControllerView = APIController(VolleyClass())
        val url = Config.getQuizid
        val jsonObject = JSONObject()
        jsonObject.put("topic_id", 0)
        jsonObject.put("topic_name", "")
        jsonObject.put("quiz_type", "Free Play")
        jsonObject.put("uid", Utils.readCredentials(context))
        jsonObject.put("topic_id_random", 1)
        jsonObject.put("quiz_app_type", "cricket_app")
        // The question count follows the custom button tag: "standard" sends "0", "customize"
        // sends the stored count parsed to Int; with any other tag neither key is sent.
        if (Utils.read_custom_button_tag(context).equals("standard")) {
            jsonObject.put("customized_no_of_questions", "0")
            jsonObject.put(
                "type_of_quiz",
                Utils.read_custom_button_tag(context)
            )
        } else if (Utils.read_custom_button_tag(context).equals("customize")) {
            jsonObject.put(
                "customized_no_of_questions",
                Integer.parseInt(Utils.read_custom_button_question_no(context))
            )
            jsonObject.put(
                "type_of_quiz",
                Utils.read_custom_button_tag(context)
            )
        }
        try {
            if (Utils.isNetworkConnected(this@PlayquizActivity)) {
                try {
                    mAPIControllerView.post(url, jsonObject) { response ->
                        if (response != null && !response.equals("")) {
                            if (response.get("status").equals("success")) {
                                val topic_id = response.get("topic_id").toString()
                                // OwnPace_Random is one of the two selections initsocket turns
                                // into a Free Play query; the OwnPace format later selects the
                                // OwnPace return in stop_timers.
                                Utils.saveplaygameformat(this@PlayquizActivity, "OwnPace")
                                Utils.saveSelectedCategory(
                                    this@PlayquizActivity,
                                    "OwnPace_Random"
                                )
                                Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                                Utils.saveTopic(
                                    this@PlayquizActivity,
                                    response.get("topic").toString()
                                )
                                Utils.saveTopicId(this@PlayquizActivity, topic_id)
                                Utils.save_total_number_of_questions_in_quiz(
                                    this@PlayquizActivity,
                                    response.get("total_number_of_questions_in_quiz").toString()
                                )
                                init_sockets()
                                val cat_level_textview =
                                    findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                cat_level_textview.setVisibility(View.VISIBLE)
                                val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                                levelCount_Layout.setVisibility(View.GONE)
                                val cat_level_textview2 =
                                    findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                cat_level_textview2.setText(Utils.readTopic(this@PlayquizActivity))
                            } else {
                                val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                                Factoids_RL.setVisibility(View.GONE)
                                val parent_layout = findViewById<LinearLayout>(R.id.central)
                                parent_layout.setVisibility(View.VISIBLE)
                                val err_code = response.get("err_code").toString()
                                val message =
                                    ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                alertDialog(message, "freeplay")
                            }
                        } else {
                            Toast.makeText(
                                this@PlayquizActivity,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("TAG", "Catch_getQuizID_RandomButton  $e")
                }

            } else {
                Toast.makeText(
                    this,
                    getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e("TAG", "Catch_getQuizID_RandomButton2  $e")
        }

    }

    /**
     * Same flow as the random request, but with a fixed topic and ten questions; topic_id_random 0
     * keeps the given topic.
     */
    internal fun getQuizID_World_Cup_WaramUP() {
        val mAPIControllerView = APIController(VolleyClass())
        val url = Config.getQuizid
        val jsonObject = JSONObject()
        jsonObject.put("topic_id", "5470420012")
        jsonObject.put("topic_name", "Cric World Cup Quiz")
        jsonObject.put("quiz_type", "Free Play")
        jsonObject.put("uid", Utils.readCredentials(context))
        jsonObject.put("topic_id_random", 0)
        jsonObject.put("quiz_app_type", "cricket_app")
        jsonObject.put("customized_no_of_questions", "10")
        jsonObject.put("type_of_quiz", "type_of_quiz")

        Log.e("TAG", "IDIDID===>" +Utils.readCredentials(context))
        try {
            if (Utils.isNetworkConnected(this@PlayquizActivity)) {
                try {
                    mAPIControllerView.post(url, jsonObject) { response ->
                        Utils.saveTopicId(this@PlayquizActivity, "");
                        if (response != null && !response.equals("")) {
                            if (response.get("status").equals("success")) {
                                val topic_id = response.get("topic_id").toString()
                                Log.e("TAG", "TOPICID_Res===" + response)
                                // The OwnPace_WCWU format routes both stop_timers and the error
                                // dialog back to the home type of the same name.
                                Utils.saveplaygameformat(this@PlayquizActivity, "OwnPace_WCWU")
                                Utils.saveSelectedCategory(
                                    this@PlayquizActivity,
                                    "OwnPace_Random"
                                )
                                Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                                Utils.saveTopic(
                                    this@PlayquizActivity,
                                    response.get("topic").toString()
                                )
                                Utils.saveTopicId(this@PlayquizActivity, topic_id)
                                Utils.save_total_number_of_questions_in_quiz(
                                    this@PlayquizActivity,
                                    response.get("total_number_of_questions_in_quiz").toString()
                                )
                                init_sockets()
                                val cat_level_textview =
                                    findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                cat_level_textview.setVisibility(View.VISIBLE)
                                val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                                levelCount_Layout.setVisibility(View.GONE)
                                val cat_level_textview2 =
                                    findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                cat_level_textview2.setText(Utils.readTopic(this@PlayquizActivity))
                            } else {
                                val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                                Factoids_RL.setVisibility(View.GONE)
                                val parent_layout = findViewById<LinearLayout>(R.id.central)
                                parent_layout.setVisibility(View.VISIBLE)
                                val err_code = response.get("err_code").toString()
                                val message =
                                    ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                alertDialog(message, "OwnPace_WCWU")
                            }
                        } else {
                            Toast.makeText(
                                this@PlayquizActivity,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("TAG", "Catch_getQuizID_RandomButton  $e")
                }

            } else {
                Toast.makeText(
                    this,
                    getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e("TAG", "Catch_getQuizID_RandomButton2  $e")
        }

    }

    /**
     * Two-step start: this GET fetches the daily topic, and dailyQuiz then requests the quiz
     * itself with that topic and the caller's Tag.
     */
    internal fun getQuizID_World_Cup_DailyQuiz(Tag: String) {
        val mAPIControllerView = APIController(VolleyClass())
        val url = Config.getdailyQuiz
        try {
            if (Utils.isNetworkConnected(this@PlayquizActivity)) {
                try {
                    mAPIControllerView.get_request(url) { response ->
                        if (response != null && !response.equals("")) {
                            // A non-success status does nothing here: no alert and no toast.
                            if (response.get("status").equals("success")) {
                                Log.e(
                                    "TAG",
                                    "TOPICID_Res_Daily_Quiz===" + Utils.readCredentials(this@PlayquizActivity)
                                );
                                // The topic comes from the nested "dailyquiz" object;
                                // getJSONObject throws JSONException if it is missing.
                                val  obj = response.getJSONObject("dailyquiz");
                                var topic_id = obj.get("topic_id").toString()
                                var topic_name = obj.get("topic_name").toString()
                                Log.e("TAG", "TOPICID_Res_Daily_Quiz===" + topic_id);
                                Log.e("TAG", "TOPICID_Res_Daily_Quiz===" + obj.get("topic_name").toString());
                                dailyQuiz(topic_id,topic_name,Tag)
                            }
                        } else {
                            Toast.makeText(
                                this@PlayquizActivity,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("TAG", "Catch_getQuizID_RandomButton  $e")
                }

            } else {
                Toast.makeText(
                    this,
                    getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e("TAG", "Catch_getQuizID_RandomButton2  $e")
        }

    }

    /**
     * Tag chooses both the URL and the body: WCDQ sends the daily topic passed in, while the two
     * fixture tags send the stored topic id plus the stored match id.
     */
    private fun dailyQuiz(topicId: String?, topicName: String?, Tag: String){
        val mAPIControllerView = APIController(VolleyClass())
        var url: String = ""
        val jsonObject = JSONObject()
        if (Tag.equals("WCDQ")) {
            url = Config.getQuizid_dailyQuiz;
            Log.e("TAG", "TOpic_Name===>"+topicName);

            jsonObject.put("topic_id", topicId)
            jsonObject.put("topic_name", topicName)
            jsonObject.put("quiz_type", "Free Play")
            jsonObject.put("uid", Utils.readCredentials(this@PlayquizActivity))
            jsonObject.put("topic_id_random", 0)
            jsonObject.put("quiz_app_type", "cricket_app")
            jsonObject.put("customized_no_of_questions", "10")
            jsonObject.put("type_of_quiz", "type_of_quiz")
        }
        else if (Tag.equals("FIXTURE_RESULT") || Tag.equals("FIXTURE_RESULT_Daily_PopUp")){
            url = Config.getQuizid_FixtureResult;
            Log.e("TAG", "TOpic_Name===>"+Utils.readTopicId(this@PlayquizActivity));
            jsonObject.put("topic_id", Utils.readTopicId(this@PlayquizActivity))
            jsonObject.put("topic_name", topicName)
            jsonObject.put("quiz_type", "Free Play")
            jsonObject.put("uid", Utils.readCredentials(this@PlayquizActivity))
            jsonObject.put("topic_id_random", 0)
            jsonObject.put("quiz_app_type", "cricket_app")
            jsonObject.put("customized_no_of_questions", "10")
            jsonObject.put("type_of_quiz", "type_of_quiz")
            jsonObject.put("match_id", Utils.readMatchID(this@PlayquizActivity))
        }

        try {
            if (Utils.isNetworkConnected(this@PlayquizActivity)) {
                try {
                    mAPIControllerView.post(url, jsonObject) { response ->
                        Log.e("TAG", "Daily===" + response)
                        if (response != null && !response.equals("")) {
                            if (response.get("status").equals("success")) {
                                // Each tag saves its own play format: WCDQ to OwnPace_WCDQ,
                                // FIXTURE_RESULT to OwnPace_WCFR and FIXTURE_RESULT_Daily_PopUp to
                                // OwnPace_WCFRD; stop_timers later maps WCDQ and WCFRD both to the
                                // OwnPace_WCWU home type.
                                if (Tag.equals("WCDQ")) {
                                    val topic_id = response.get("topic_id").toString()
                                    Log.e("TAG", "Daily===" + response)
                                    Utils.saveplaygameformat(this@PlayquizActivity, "OwnPace_WCDQ")
                                    Utils.saveSelectedCategory(this@PlayquizActivity, "OwnPace_Random")
                                    Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                                    Utils.saveTopic(this@PlayquizActivity,response.get("topic").toString())
                                    Utils.saveTopicId(this@PlayquizActivity, topic_id)
                                    Utils.save_total_number_of_questions_in_quiz(this@PlayquizActivity, response.get("total_number_of_questions_in_quiz").toString())
                                }
                                else if (Tag.equals("FIXTURE_RESULT")){
                                    Utils.saveplaygameformat(this@PlayquizActivity, "OwnPace_WCFR")
                                    Utils.saveSelectedCategory(this@PlayquizActivity, "OwnPace_Random")
                                    Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                                    Utils.saveTopic(this@PlayquizActivity,response.get("topic").toString())
                                    // The stored topic id is written back unchanged, so fixture
                                    // quizzes keep the topic set by the caller instead of any
                                    // topic in the response.
                                    Utils.saveTopicId(this@PlayquizActivity, Utils.readTopicId(this@PlayquizActivity))
                                    Utils.save_total_number_of_questions_in_quiz(this@PlayquizActivity, response.get("total_number_of_questions_in_quiz").toString())
                                }
                                else if (Tag.equals("FIXTURE_RESULT_Daily_PopUp")){
                                    Utils.saveplaygameformat(this@PlayquizActivity, "OwnPace_WCFRD")
                                    Utils.saveSelectedCategory(this@PlayquizActivity, "OwnPace_Random")
                                    Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                                    Utils.saveTopic(this@PlayquizActivity,response.get("topic").toString())
                                    Utils.saveTopicId(this@PlayquizActivity, Utils.readTopicId(this@PlayquizActivity))
                                    Utils.save_total_number_of_questions_in_quiz(this@PlayquizActivity, response.get("total_number_of_questions_in_quiz").toString())
                                }

                                // Runs for every successful tag after the saves, so the socket
                                // query uses the new quiz id.
                                init_sockets()
                                val cat_level_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                cat_level_textview.setVisibility(View.VISIBLE)
                                val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                                levelCount_Layout.setVisibility(View.GONE)
                                val cat_level_textview2 = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                cat_level_textview2.setText(Utils.readTopic(this@PlayquizActivity))
                            } else {
                                val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                                Factoids_RL.setVisibility(View.GONE)
                                val parent_layout = findViewById<LinearLayout>(R.id.central)
                                parent_layout.setVisibility(View.VISIBLE)
                                val err_code = response.get("err_code").toString()
                                // Both WCDQ and the daily pop-up use the OwnPace_WCDQ dialog type,
                                // which alertDialog routes to the OwnPace_WCWU home type.
                                if (Tag.equals("WCDQ") ){
                                    val message = ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                    alertDialog(message, "OwnPace_WCDQ")
                                }
                                else if (Tag.equals("FIXTURE_RESULT_Daily_PopUp") ) {
                                    val message = ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                    alertDialog(message, "OwnPace_WCDQ")
                                }
                                else if (Tag.equals("FIXTURE_RESULT") ){
                                    val message = ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                    alertDialog(message, "OwnPace_WCFR")
                                }
                            }
                        } else {
                            Toast.makeText(
                                this@PlayquizActivity,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("TAG", "Catch_getQuizID_RandomButton  $e")
                }

            } else {
                Toast.makeText(
                    this,
                    getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e("TAG", "Catch_getQuizID_RandomButton2  $e")
        }
    }

    /**
     * Starts a free-play quiz for the stored topic and, on success, records the search that led to
     * it before opening the socket.
     */
    internal fun getQuizID_CategorySearch() {
        val url = Config.getQuizid
        val jsonObject = JSONObject()
        val mAPIControllerView = APIController(VolleyClass())
        jsonObject.put("topic_id", Utils.readTopicId(context))
        jsonObject.put("topic_name", Utils.readTopicName(context))
        jsonObject.put("quiz_type", "Free Play")
        jsonObject.put("uid", Utils.readCredentials(context))
        jsonObject.put("topic_id_random", 0)
        jsonObject.put("quiz_app_type", "cricket_app")
        if (Utils.read_custom_button_tag(context).equals("standard")) {
            jsonObject.put("customized_no_of_questions", "0")
            jsonObject.put(
                "type_of_quiz",
                Utils.read_custom_button_tag(context)
            )
        } else if (Utils.read_custom_button_tag(context).equals("customize")) {
            jsonObject.put(
                "customized_no_of_questions",
                Integer.parseInt(Utils.read_custom_button_question_no(context))
            )
            jsonObject.put(
                "type_of_quiz",
                Utils.read_custom_button_tag(context)
            )
        }
        // The request body is built before this network check, so the custom question count is
        // parsed even when offline.
        if (Utils.isNetworkConnected(context)) {

            try {
                mAPIControllerView.post(url, jsonObject) { response ->
                    if (response != null && !response.equals("")) {
                        if (response.get("status").equals("success")) {
                            val topic_id = response.get("topic_id").toString()

                            // OwnPace_SelectedCategory is the second selection initsocket accepts
                            // for the Free Play query.
                            Utils.saveplaygameformat(this@PlayquizActivity, "OwnPace")
                            Utils.saveSelectedCategory(
                                this@PlayquizActivity,
                                "OwnPace_SelectedCategory"
                            )
                            Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                            Utils.saveTopic(this@PlayquizActivity, response.get("topic").toString())
                            Utils.saveTopicId(this@PlayquizActivity, topic_id)
                            Utils.save_total_number_of_questions_in_quiz(
                                this@PlayquizActivity,
                                response.get("total_number_of_questions_in_quiz").toString()
                            )

                            // These locals shadow the outer url, body and controller for the
                            // search transaction only.
                            val url = Config.addsearchTransaction
                            val jsonObject = JSONObject()
                            val mAPIControllerView = APIController(VolleyClass())
                            jsonObject.put(
                                Config.AUTH_TOKEN,
                                Utils.read_auth_token(this@PlayquizActivity)
                            )
                            jsonObject.put("event_type", "search")
                            jsonObject.put("cause_type", "topic")
                            jsonObject.put("search_string", Category_SearchKey)
                            jsonObject.put(
                                "item_selected",
                                Utils.readCategoryObject(this@PlayquizActivity)
                            )
                            if (Utils.isNetworkConnected(this@PlayquizActivity)) {
                                try {
                                    // The reply is ignored and any exception swallowed, so the
                                    // quiz starts whether or not the search is recorded.
                                    mAPIControllerView.post(url, jsonObject) { }
                                } catch (e: Exception) {

                                }

                            }

                            init_sockets()
                            val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                            levelCount_Layout.setVisibility(View.GONE)
                            val cat_level_textview =
                                findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            cat_level_textview.setVisibility(View.VISIBLE)
                            val cat_level_textview2 =
                                findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            cat_level_textview2.setText(Utils.readTopic(this@PlayquizActivity))
                        } else {
                            val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                            Factoids_RL.setVisibility(View.GONE)
                            val parent_layout = findViewById<LinearLayout>(R.id.central)
                            parent_layout.setVisibility(View.VISIBLE)
                            val err_code = response.get("err_code").toString()
                            val message =
                                ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                            alertDialog(message, "freeplay")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_getQuizID_CategorySearch  $e")
            }

        } else {
            Toast.makeText(
                context,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    /**
     * Same free-play request as the category search, reached from the plain play-quiz entry.
     */
    internal fun getQuizID_PlayQuiz() {
        val url = Config.getQuizid
        val jsonObject = JSONObject()
        val mAPIControllerView = APIController(VolleyClass())
        if (Utils.isNetworkConnected(context)) {
            jsonObject.put("topic_id", Utils.readTopicId(context))
            jsonObject.put("topic_name", Utils.readTopicName(context))
            jsonObject.put("quiz_type", "Free Play")
            jsonObject.put("uid", Utils.readCredentials(context))
            jsonObject.put("topic_id_random", 0)
            jsonObject.put("quiz_app_type", "cricket_app")
            if (Utils.read_custom_button_tag(context).equals("standard")) {
                jsonObject.put("customized_no_of_questions", "0")
                jsonObject.put(
                    "type_of_quiz",
                    Utils.read_custom_button_tag(context)
                )
            } else if (Utils.read_custom_button_tag(context).equals("customize")) {
                jsonObject.put(
                    "customized_no_of_questions",
                    Integer.parseInt(Utils.read_custom_button_question_no(context))
                )
                jsonObject.put(
                    "type_of_quiz",
                    Utils.read_custom_button_tag(context)
                )
            }
            try {
                mAPIControllerView.post(url, jsonObject) { response ->
                    if (response != null && !response.equals("")) {
                        if (response.get("status").equals("success")) {
                            val topic_id = response.get("topic_id").toString()

                            // Only the quiz fields are saved here; the play format and selected
                            // category stay as saved before this screen opened, and initsocket
                            // picks its query from them.
                            Utils.saveQuizid(this@PlayquizActivity, response.get("qid").toString())
                            Utils.saveTopic(this@PlayquizActivity, response.get("topic").toString())
                            Utils.saveTopicId(this@PlayquizActivity, topic_id)
                            Utils.save_total_number_of_questions_in_quiz(
                                this@PlayquizActivity,
                                response.get("total_number_of_questions_in_quiz").toString()
                            )
                            init_sockets()
                            val levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                            levelCount_Layout.setVisibility(View.GONE)
                            val cat_level_textview =
                                findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            cat_level_textview.setVisibility(View.VISIBLE)

                            val cat_level_textview2 =
                                findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            cat_level_textview2.setText(Utils.readTopic(this@PlayquizActivity))
                        } else {
                            val Factoids_RL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                            Factoids_RL.setVisibility(View.GONE)
                            val parent_layout = findViewById<LinearLayout>(R.id.central)
                            parent_layout.setVisibility(View.VISIBLE)
                            val err_code = response.get("err_code").toString()
                            // The leaderboard flag decides where OK leads: back to the leaderboard
                            // or to free play.
                            if (Utils.readFlag(this@PlayquizActivity).equals("freeplay_From_LeaderBoard")) {
                                val message =
                                    ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                alertDialog(message, "freeplay_From_LeaderBoard")
                            } else {
                                val message =
                                    ErrorCodes.getMessageFromCode(this@PlayquizActivity, err_code)!!
                                alertDialog(message, "freeplay")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_QuizID_PlayQuiz  $e")
            }
        } else {
            Toast.makeText(
                context,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows an error with one OK button; type picks the HomePageActivity "type" extra, and a type
     * not listed leaves this screen open after the dialog closes.
     */
    private fun alertDialog(message: String, type: String) {
        val builder = AlertDialog.Builder(this@PlayquizActivity)
        builder.setTitle(resources.getString(R.string.alert_title))
        builder.setMessage(message)
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
            if (type.equals("freeplay")) {
                // Each branch opens HomePageActivity with a type extra and finishes this activity;
                // only the freeplay branch also calls dismiss.
                val intent = Intent(this@PlayquizActivity, HomePageActivity::class.java)
                intent.putExtra("type", "play_free")
                startActivity(intent)
                finish()
                dialog.dismiss()
            } else if (type.equals("freeplay_From_LeaderBoard")) {
                val intent = Intent(this@PlayquizActivity, HomePageActivity::class.java)
                intent.putExtra("type", "leaderboard")
                startActivity(intent)
                finish()
            } else if (type.equals("OWN_LevelBased")) {
                val intent = Intent(this@PlayquizActivity, HomePageActivity::class.java)
                intent.putExtra("type", "LevelBased")
                startActivity(intent)
                finish()
            }
            else if (type.equals("OwnPace_WCWU")) {
                val intent = Intent(this@PlayquizActivity, HomePageActivity::class.java)
                intent.putExtra("type", "OwnPace_WCWU")
                startActivity(intent)
                finish()
            }
            else if (type.equals("OwnPace_WCDQ")) {
                val intent = Intent(this@PlayquizActivity, HomePageActivity::class.java)
                intent.putExtra("type", "OwnPace_WCWU")
                startActivity(intent)
                finish()
            }
            else if (type.equals("OwnPace_WCFR")) {
                val intent = Intent(this@PlayquizActivity, HomePageActivity::class.java)
                intent.putExtra("type", "OwnPace_WCFR")
                startActivity(intent)
                finish()
            }
        }
        val alertDialog = builder.create()
        // The dialog is not shown once the activity is finishing, since it needs a live window to
        // attach to.
        if (!(context as Activity).isFinishing()) {
            alertDialog.show()
        }
    }

    /**
     * Builds the per-question timer from millisInFuture and a fresh sec_handler; update_quiz calls
     * it just before cdt.start().
     */
    private fun init_timer() {
        cdt = MyCountDownTimer(millisInFuture, countDownInterval)
        sec_handler = Handler()
        // Bar steps equal the number of ticks: 15000 / 100 = 150.
        val max_sec: Int = (millisInFuture / countDownInterval).toInt()
        val mBar = findViewById<ProgressBar>(R.id.question_timer_bar)
        mBar.max = max_sec


    }

    /**
     * Replaces any previous socket with a new one and registers every listener before connect(),
     * so no early event arrives without its handler.
     */
    private fun init_sockets() {
        // The old socket is closed before initsocket stores the new one in mSocket.
        if (mSocket != null) {
            mSocket?.close()
            mSocket?.disconnect()
        }
        mSocket = initsocket()

        mSocket?.on("connect", onConnect)
        mSocket?.on("show_first_question", get_firstquestion)
        mSocket?.on("show_question", get_nextquestion)
        mSocket?.on("quiz_completed", quizcompleted)

        mSocket?.on("reconnect", onReconnect)
        mSocket?.on(Socket.EVENT_DISCONNECT, onDisconnect)
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout)
        mSocket?.connect()
    }

    /**
     * Builds a fresh socket whose query string carries the saved user, quiz, topic and level; the
     * selected category saved by the quiz-id requests picks the query format.
     */
    fun initsocket(): Socket? {
        var uid_temp = ""
        if (!Utils.readCredentials(applicationContext).equals("")) {
            uid_temp = Utils.readCredentials(applicationContext)
            var qid_temp = Utils.readQuizid(applicationContext)
            var categoryid_temp = Utils.readTopicId(applicationContext)
            Utils.readTopicIdLong(applicationContext)
            var level_number_temp = Utils.readlevel_number(applicationContext)
            try {
                var query: String? = null
                val opts = IO.Options()
                // forceNew gives a new manager instead of reusing one for the same URL, and
                // reconnection lets the client retry after a drop.
                opts.reconnection = true
                opts.forceNew = true

                // For free play the query reads like uid=u1&qid=42&quiz_type=Free
                // Play&category_id=7&level_number=0&challenge_id=0&quiz_app_type=cricket_app; for
                // a selection not listed, query stays null.
                if (Utils.readSelectedCategory(this@PlayquizActivity).equals("OwnPace_Random") ||
                    Utils.readSelectedCategory(this@PlayquizActivity).equals("OwnPace_SelectedCategory"))
                {
                    System.out.println("UID===>" + uid_temp + "QID===>" + qid_temp + "category_id===>" + categoryid_temp );
                    query =
                        "uid=" + uid_temp + "&qid=" + qid_temp + "&quiz_type=Free Play&category_id=" + categoryid_temp + "&level_number=" + 0 + "&challenge_id=" + 0 + "&quiz_app_type=cricket_app"
                }
                else if (Utils.readSelectedCategory(this@PlayquizActivity).equals("LevelBased"))
                {
                    query =
                        "uid=" + uid_temp + "&qid=" + qid_temp + "&quiz_type=level based&category_id=" + categoryid_temp + "&level_number=" + level_number_temp + "&challenge_id=" + 0
                }
                else if (Utils.readSelectedCategory(this@PlayquizActivity).equals("Challenge"))
                {
                    // The progress dialog stays up until update_quiz renders the first challenge
                    // question.
                    mProgressDialog = Utils.showProgressDialog(this@PlayquizActivity, getString(R.string.Loading_please_wait))
                    // Challenge ids come from the intent fields rather than Utils;
                    // challenge_topic_id must parse as an Int or this throws
                    // NumberFormatException.
                    query =
                        "uid=" + challenge_userid + "&qid=" + challenge_quiz_id + "&quiz_type=" + challenge_quiz_type + "&category_id=" + Integer.parseInt(
                            challenge_topic_id
                        ) + "&level_number=" + challenge_level_number + "&challenge_id=" + challenge_challenge_id + "&quiz_app_type=cricket_app"
                }
                opts.query = query
                mSocket = IO.socket(Config.serverURLSocket, opts)
            } catch (e: URISyntaxException) {
                // A malformed server URL is rethrown unchecked and stops the activity.
                throw RuntimeException(e)
            }

        }
        return mSocket
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Cancels the countdown and any pending auto-advance first, so load_next_question is
            // not run a second time by sec_run.
            R.id.next_button -> {
                cdt!!.cancel()
                if (handler_flag) {
                    sec_handler.removeCallbacks(sec_run)
                    handler_flag = false
                }
                load_next_question()
            }
            // Like and report share isReported, so only one of the two can be sent per question;
            // both emit like_report with the question id and one of the two fields set to "1".
            R.id.quiz_like_icon -> {
                if (isReported == false) {

                    val quiz_like_image = findViewById<ImageView>(R.id.quiz_like_image)
                    quiz_like_image.setImageDrawable(resources.getDrawable(R.drawable.correct_red))
                    isReported = true
                    val data = JSONObject()
                    data.put(
                        "question_id",
                        current_ques_obj?.getJSONObject("question")?.getString("id")
                    )
                    data.put("question_like", "1")
                    data.put("question_report", "")
                    mSocket?.emit("like_report", data)
                }
            }
            R.id.quiz_report_icon -> {
                if (isReported == false) {
                    val quiz_report_image = findViewById<ImageView>(R.id.quiz_report_image)
                    quiz_report_image.setImageDrawable(resources.getDrawable(R.drawable.wrong_red))
                    isReported = true
                    val data = JSONObject()
                    data.put(
                        "question_id",
                        current_ques_obj?.getJSONObject("question")?.getString("id")
                    )
                    data.put("question_like", "")
                    data.put("question_report", "1")
                    mSocket?.emit("like_report", data)
                }
            }
            // Both checks below read dataquizcompleted at click time, so a press before completion
            // data is stored only emits the blank last answer, and a later press after it arrives
            // opens the results.
            R.id.Done_button -> {
                cdt!!.cancel()
                if (handler_flag) {
                    sec_handler.removeCallbacks(sec_run)
                    handler_flag = false
                }
                if (isLastQuestion == true && dataquizcompleted.equals("")) {
                    isSkipped = true
                    val data = JSONObject()
                    data.put(
                        "question_id",
                        current_ques_obj?.getJSONObject("question")?.getString("id")
                    )
                    data.put(
                        "question_db_id",
                        current_ques_obj?.getJSONObject("question")?.getString("question_db_id")
                    )
                    data.put(
                        "template_id",
                        current_ques_obj?.getJSONObject("question")?.getString("template_id")
                    )
                    data.put("answer", "")
                    data.put("like", "")
                    data.put("report", "")
                    data.put("answer_time", "")
                    // question_time is in whole seconds: 15000 ms sends 15.
                    data.put("question_time", millisInFuture / 1000)
                    data.put(
                        "topic_id",
                        Utils.readTopicId(context)
                    )
                    data.put(
                        "total_number_of_questions_in_quiz",
                        Utils.read_total_number_of_questions_in_quiz(
                            context
                        )
                    )
                    data.put("qid", Utils.readQuizid(context))
                    // This Done emit carries no selected_answer key, unlike the blank emit in
                    // load_next_question.
                    mSocket?.emit("next_question", data)
                }
                // The play status goes back to "false" only here, just before the results screen
                // opens with the raw completion data.
                if (!dataquizcompleted.equals("")) {
                    Utils.savePlayStatus(this, "false")

                    val intent = Intent(applicationContext, ResultActivity::class.java)
                    intent.putExtra("resultdata", dataquizcompleted.toString())
                    startActivity(intent)
                    finish()
                }
            }
            R.id.img_playquiz_back ->  onBackPressed()
            // The frame is hidden and isSkipped set before the nugget check, so an insufficient
            // balance still removes the skip button for this question.
            R.id.iv_skip_playquiz_button -> {
                val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                challenge_skip_button.visibility = View.GONE
                isSkipped = true

                // Skipping costs the next-skip nugget count: with 30 nuggets and a cost of 25 the
                // skip is sent with skipped_nugget_count 25; with 20 only a toast appears and the
                // countdown keeps running.
                if(Utils.readNougats(context) >= Utils.readNextSkipNougats(context)){
                    cdt!!.cancel()
                    val data = JSONObject()
                    data.put(
                        "question_id",
                        current_ques_obj?.getJSONObject("question")?.getString("id")
                    )
                    data.put(
                        "question_db_id",
                        current_ques_obj?.getJSONObject("question")?.getString("question_db_id")
                    )
                    data.put(
                        "template_id",
                        current_ques_obj?.getJSONObject("question")?.getString("template_id")
                    )
                    // answer "skipped" with answer_time 0 separates a skip from the blank answers
                    // sent after a timeout.
                    data.put("answer", "skipped")
                    data.put("selected_answer", "")
                    data.put("qid", Utils.readQuizid(context))
                    data.put("question_time", millisInFuture / 1000)
                    data.put("skipped_nugget_count", Utils.readNextSkipNougats(context))
                    data.put("answer_time", 0)
                    data.put("topic_id", Utils.readTopicId(context))
                    data.put("total_number_of_questions_in_quiz", Utils.read_total_number_of_questions_in_quiz(context))
                    mSocket?.emit("skip_question", data)
                }
                else{
                    Toast.makeText(
                        applicationContext,
                        applicationContext.getString(R.string.nuggets_inSufficient),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Dismissing the hint clears the saved hint, shows the main layout and only then opens
            // the socket.
            R.id.tv_dismiss_playquiz -> {
                Utils.saveShowhint(context, "")
                val showhint_layout = findViewById<LinearLayout>(R.id.showhint_layout)
                showhint_layout.visibility = View.GONE
                val playquiz_parent_layout = findViewById<LinearLayout>(R.id.playquiz_parent_layout)
                playquiz_parent_layout.visibility = View.VISIBLE
                init_sockets()
            }
        }
    }

    /**
     * Accepts a tap only while online and connected; offline a toast appears, and with a
     * disconnected socket the tap is ignored with no message.
     */
    private fun identify_answer_check(data_list: ArrayList<String>, clicked_pos: Int, v: View) {

        if (Utils.isNetworkConnected(this)) {
            if (mSocket?.connected()!!) {

                // Both flags are set before anything else, so further taps on this question are
                // ignored from here on.
                has_answered_flag = true
                options_click_flag = false

                // Compares option texts, e.g. options A, B, C with option_value "B": tapping B
                // colours it green; tapping A colours it red and B flashes green for one second.
                if (Options_list.get(clicked_pos).equals(optionValue)) {
                    optionValue_Flag = true
                    v.findViewById<FrameLayout>(R.id.recycler_quiz_option_layout)
                        .setBackground(resources.getDrawable(R.drawable.green_rounded_rect))
                    v.findViewById<ImageView>(R.id.recycler_quiz_indicator)
                        .setImageDrawable(resources.getDrawable(R.drawable.right_indicator))
                } else {
                    optionValue_Flag = false
                    v.findViewById<FrameLayout>(R.id.recycler_quiz_option_layout)
                        .setBackground(resources.getDrawable(R.drawable.red_rounded_rect))
                    v.findViewById<ImageView>(R.id.recycler_quiz_indicator)
                        .setImageDrawable(resources.getDrawable(R.drawable.wrong_indicator))

                    // Highlight the correct option for a moment
                    for (i in 0..Options_list.size - 1) {
                        Log.e("TAG", "ValueSize_" + Options_list.size.toString())
                        if (Options_list.get(i).equals(optionValue)) {
                            Log.e("TAG", "ValueSize_optionValue" + Options_list.get(i))

                            Log.e(
                                "TAG",
                                "View_Val===>" + findViewById<RecyclerView>(R.id.options_recyclelist).layoutManager!!.findViewByPosition(
                                    i
                                )
                            )
                            // findViewByPosition returns null for a row that is not laid out, so
                            // the !! below requires the correct option to be on screen.
                            val mView =
                                (findViewById<RecyclerView>(R.id.options_recyclelist).layoutManager!!.findViewByPosition(
                                    i
                                ))
                            mView!!.findViewById<FrameLayout>(R.id.recycler_quiz_option_layout)
                                .setBackground(resources.getDrawable(R.drawable.green_rounded_rect))

                            mView.findViewById<ImageView>(R.id.recycler_quiz_indicator)
                                .setImageDrawable(resources.getDrawable(R.drawable.right_indicator))
                            mView.findViewById<TextView>(R.id.recycler_quiz_option_textview)
                                .setTextColor(Color.WHITE)

                            // After one second the correct row returns to its normal background,
                            // hidden indicator and black text, while the chosen row keeps its
                            // colour.
                            Handler().postDelayed(
                                {
                                    mView.findViewById<FrameLayout>(R.id.recycler_quiz_option_layout)
                                        .setBackground(resources.getDrawable(R.drawable.rounded_rect_cricket_bg))

                                    mView.findViewById<ImageView>(R.id.recycler_quiz_indicator)
                                        .setVisibility(View.INVISIBLE)

                                    mView.findViewById<TextView>(R.id.recycler_quiz_option_textview)
                                        .setTextColor(Color.BLACK)
                                },
                                1000
                            )
                        }
                    }
                }
                v.findViewById<TextView>(R.id.recycler_quiz_option_textview).setTextColor(Color.WHITE)
                // The server hears of the answer only after the local colouring is done.
                send_answer_server(data_list, clicked_pos, v)
            }
        } else
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Sends the chosen answer 100 ms after the tap, with the answer time derived from the
     * countdown.
     */
    private fun send_answer_server(data_list: ArrayList<String>, clicked_pos: Int, v: View) {
        // Time left is read before cancel() and holds whole seconds from the last tick.
        val timeleft = cdt!!.getTimeLeft()
        cdt!!.cancel()

        Handler().postDelayed(
            {
                val next_question_data = JSONObject()
                next_question_data.put(
                    "question_id",
                    current_ques_obj?.getJSONObject("question")?.getString("id")
                )
                next_question_data.put(
                    "question_db_id",
                    current_ques_obj?.getJSONObject("question")?.getString("question_db_id")
                )
                next_question_data.put(
                    "template_id",
                    current_ques_obj?.getJSONObject("question")?.getString("template_id")
                )
                // The answer sent is the option text at the tapped index, not the index itself.
                next_question_data.put("answer", data_list.get(clicked_pos))
                next_question_data.put("selected_answer", optionValue_Flag)
                next_question_data.put("qid", Utils.readQuizid(context))

                next_question_data.put(
                    "question_time",
                    millisInFuture / 1000
                )

                // answer_time is the limit minus the seconds left: a 15 s question answered with 9
                // s showing gives 6.
                next_question_data.put("answer_time", millisInFuture / 1000 - timeleft)
                next_question_data.put(
                    "topic_id",
                    Utils.readTopicId(context)
                )
                next_question_data.put(
                    "total_number_of_questions_in_quiz",
                    Utils.read_total_number_of_questions_in_quiz(
                        context
                    )
                )

                // Remembered for reveal_quizanswer, which recolours temp_view when the server's
                // next question arrives.
                temp_options_list = data_list
                temp_clicked_pos = clicked_pos
                temp_view = v
                val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                challenge_skip_button.visibility = View.GONE
                // The skip frame is hidden just before the emit, so it cannot be used once an
                // answer is sent.
                mSocket?.emit("next_question", next_question_data)
            },
            100
        )
    }

    /**
     * Advances the quiz while the socket is connected: hides Next, re-enables rating, then either
     * renders a stored next question or asks the server for one.
     */
    private fun load_next_question() {
        if (mSocket?.connected()!!) {
            val next_layout = findViewById<LinearLayout>(R.id.next_layout)
            next_layout.setVisibility(View.GONE)
            isReported = false

            // A stored next question is shown without any emit; otherwise the blank answer below
            // goes out after 100 ms.
            if (got_next_question_flag()) {
                update_quiz(got_next_question_dataObj())
            } else {

                Handler().postDelayed(
                    {
                        // Resets the bar before the server replies, so an old progress value is
                        // not shown while waiting.
                        progressStatus = 1
                        val mBar = findViewById<ProgressBar>(R.id.question_timer_bar)
                        mBar.progress = 0
                        val data = JSONObject()
                        data.put(
                            "question_id",
                            current_ques_obj?.getJSONObject("question")?.getString("id")
                        )
                        data.put(
                            "question_db_id",
                            current_ques_obj?.getJSONObject("question")?.getString("question_db_id")
                        )
                        data.put(
                            "template_id",
                            current_ques_obj?.getJSONObject("question")?.getString("template_id")
                        )
                        // This path sends no choice, so answer, selection and times stay empty; it
                        // is reached after a timeout or from Next when no stored question is
                        // waiting.
                        data.put("answer", "")
                        data.put("selected_answer", "")
                        data.put("like", "")
                        data.put("report", "")
                        data.put(
                            "answer_time",
                            ""
                        )
                        data.put("question_time", millisInFuture / 1000)
                        data.put(
                            "topic_id",
                            Utils.readTopicId(context)
                        )
                        data.put(
                            "total_number_of_questions_in_quiz",
                            Utils.read_total_number_of_questions_in_quiz(
                                context
                            )
                        )
                        data.put("qid", Utils.readQuizid(context))

                        mSocket?.emit("next_question", data)
                    },
                    100
                )
            }
        } else {
            // A disconnected socket only produces a toast; there is no retry from here.
            Toast.makeText(applicationContext, "no server", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Slides the question area in from the right for every question after the first, whose number
     * is "1".
     */
    private fun perform_slide(layout_obj: LinearLayout,current_question_number: String) {

        if (!current_question_number.equals("1")) {
            val animSlide = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.slide_in_right
            )
            layout_obj.setBackgroundColor(resources.getColor(R.color.Transparent))
            layout_obj.startAnimation(animSlide)
        }
    }

    /**
     * The listeners are fields created once per activity, so init_sockets and the teardown paths
     * pass the same instances to on and off; off only detaches the exact instance that was
     * registered.
     */
    internal val onConnect: Emitter.Listener = OnConnect(this@PlayquizActivity)
    /**
     * Takes the first event argument as the question payload, clears completion data and the skip
     * flag, and renders through runOnUiThread because socket callbacks arrive off the UI thread.
     */
    internal val get_firstquestion: Emitter.Listener = Emitter.Listener { quiz_obj ->
        var data = quiz_obj[0]
        dataquizcompleted = ""
        isSkipped = false

        runOnUiThread { update_quiz(data as JSONObject) }
    }
    internal val get_nextquestion: Emitter.Listener = GetNextQuestion(this@PlayquizActivity)
    private val quizcompleted: Emitter.Listener = QuizCompleted(this@PlayquizActivity)
    internal val onReconnect: Emitter.Listener = OnReconnect(this@PlayquizActivity)
    internal val onConnectError: Emitter.Listener = OnConnectError(this@PlayquizActivity)
    internal val onConnectTimeout: Emitter.Listener = OnConnectTimeout(this@PlayquizActivity)
    internal val onDisconnect: Emitter.Listener = OnDisconnect(this@PlayquizActivity)


    //Update the quiz after revealing the answer(server sending).
    internal fun update_quiz(data: JSONObject) {

        // Resets per-question state and the bar before reading the payload, so a stale answer flag
        // or progress never carries over.
        has_answered_flag = false
        progressStatus = 1
        val mBar = findViewById<ProgressBar>(R.id.question_timer_bar)
        mBar.progress = 0
        current_ques_obj = null
        current_ques_obj = data

        // Both numbers end up as strings and are compared as strings below: "10" and "10" mark the
        // last question.
        val total_questions_number = data.getString("total_number_of_questions_in_quiz")
        val current_question_number = data.getInt("current_question_number").toString()

        // In a challenge the progress dialog from initsocket is closed once a question is ready;
        // the !! requires that dialog to exist.
        if(Utils.readSelectedCategory(this).equals("Challenge")){
            if(mProgressDialog?.isShowing!!){
                mProgressDialog!!.dismiss()
            }
        }
        val question_obj = data.getJSONObject("question")
        val quiz_id = question_obj.getString("id")
        // option_value must be present; getString throws JSONException without it.
        optionValue = question_obj.getString("option_value")

        Log.e("TAG", "PlayQuiz_optionValue   " + optionValue)

        // A question without "time" keeps the previous limit.
        if (question_obj.has("time")) {
            val timetemp = question_obj.getString("time")
            millisInFuture = java.lang.Long.parseLong(timetemp) * 1000
            Log.e("TAG", "PlayQuiz_millisInFuture   " + millisInFuture)
        }

        // A fresh list per question; the click listener is attached again on every question that
        // has options.
        Options_list = ArrayList()
        if (question_obj.has("options")) {
            val options_list = question_obj.getJSONArray("options")
            for (i in 0..options_list.length() - 1) {
                Options_list.add(options_list.get(i) as String)
            }

            // The listener reads the Options_list field at click time, not the list that existed
            // when it was attached.
            ItemClickSupport.addTo(findViewById<RecyclerView>(R.id.options_recyclelist))
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {

                    override fun onItemClicked(
                        recyclerView: RecyclerView,
                        i: Int,
                        view: View
                    ) {
                        cdt!!.getTimeLeft()
                        if (options_click_flag) {
                            identify_answer_check(Options_list, i, view)
                        }
                    }
                })
        }
        if (Options_list != null) {
            // Rendering waits 600 ms; options_click_flag turns true only at the end of this block,
            // so taps during the wait are ignored.
            Handler().postDelayed(
                {

                    val question = question_obj.getString("question")
                    // ScrollingMovementMethod lets a long question scroll inside its text view.
                    findViewById<TextView>(R.id.quiz_question_text).setText(question)
                    findViewById<TextView>(R.id.quiz_question_text)
                        .setMovementMethod(ScrollingMovementMethod())
                    // A new adapter per question replaces the previous option rows.
                    mAdapter = QuizOptionsAdapter(Options_list, this@PlayquizActivity)
                    findViewById<RecyclerView>(R.id.options_recyclelist).adapter = mAdapter

                    val linear_layout_obj = findViewById<LinearLayout>(R.id.central)

                    perform_slide(linear_layout_obj, current_question_number)

                    val qcount_textview = findViewById<AppCompatTextView>(R.id.qcount_textview)
                    // The counter reads like 3/10.
                    qcount_textview.setText(current_question_number + "/" + total_questions_number)

                    // Once set, isLastQuestion is not reset by update_quiz.
                    if (current_question_number == total_questions_number) {
                        isLastQuestion = true
                    }
                    if(challenge_challenge_id.equals("")){
                        val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                        challenge_skip_button.visibility = View.GONE
                    }
                    // The timer must be rebuilt before start(), because init_timer reads the
                    // millisInFuture just parsed.
                    init_timer()
                    cdt!!.start()
                    options_click_flag = true

                }, 600
            )
        }
    }

    // Runs when the server sends the next question: after an answer shows Next and waits, else shows it at once
    internal fun reveal_quizanswer(next_ques_data: JSONObject, has_nextquestion: Boolean) {

        // With has_nextquestion false nothing happens.
        if (has_nextquestion) {
            if (has_answered_flag) {

                // temp_view is set by send_answer_server; the !! makes this throw if no row was
                // tapped.
                temp_view?.findViewById<TextView>(R.id.recycler_quiz_option_textview)!!.setTextColor(Color.WHITE)

                val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                // Same panel changes as onFinish, except that Done is not swapped in here.
                challenge_skip_button.visibility = View.GONE
                val next_layout = findViewById<LinearLayout>(R.id.next_layout)
                next_layout.setVisibility(View.VISIBLE)
                options_click_flag = false
                findViewById<ImageView>(R.id.quiz_like_image)
                    .setImageDrawable(resources.getDrawable(R.drawable.correct))
                findViewById<ImageView>(R.id.quiz_report_image)
                    .setImageDrawable(resources.getDrawable(R.drawable.wrong))

                // Starts the 4-second auto-advance; pressing Next first cancels it.
                run_5sec_timer()

            } else {
                // Without an answer the stored next question is shown at once, so
                // next_ques_data_obj must already hold it.
                update_quiz(got_next_question_dataObj())
            }
        }
    }

    /**
     * Drives the per-question countdown and its bar; as an inner class it updates this activity's
     * views from onTick and onFinish.
     */
    inner class MyCountDownTimer( //milliSeconds, countDownInterval
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Whole seconds left at the last tick, by integer division: 14950 ms gives 14; it stays 0
         * until the first tick.
         */
        var timeleft: Long = 0
        /**
         * Runs every 100 ms: updates the seconds label and advances the bar one step.
         */
        override fun onTick(millisUntilFinished: Long) {
            timeleft = millisUntilFinished / 1000
            progressStatus++
            Log.e("TAG", "TPlayQuiz_timepassed   " + timeleft)
            findViewById<TextView>(R.id.quiz_question_text_no).setText("" + timeleft)
            val mBar = findViewById<ProgressBar>(R.id.question_timer_bar)
            mBar.progress = progressStatus
        }

        /**
         * CountDownTimer does not call this after cancel(), so it runs only when no answer or skip
         * stopped the timer: it locks the options, resets the rating icons and shows the Next
         * panel.
         */
        override fun onFinish() {

            val challenge_skip_button = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            challenge_skip_button.visibility = View.GONE

            val next_layout = findViewById<LinearLayout>(R.id.next_layout)
            next_layout.setVisibility(View.VISIBLE)

            options_click_flag = false
            findViewById<ImageView>(R.id.quiz_like_image)
                .setImageDrawable(resources.getDrawable(R.drawable.correct))
            findViewById<ImageView>(R.id.quiz_report_image)
                .setImageDrawable(resources.getDrawable(R.drawable.wrong))
            // On the last question Done replaces Next; Done is the only path to ResultActivity in
            // this activity.
            if (isLastQuestion == true) {
                val next_button = findViewById<TextView>(R.id.next_button)
                next_button.visibility = View.GONE
                val done_button = findViewById<TextView>(R.id.Done_button)
                done_button.visibility = View.VISIBLE
            }

            // Clearing the stored next question makes load_next_question emit a blank answer for
            // the timed-out question.
            next_ques_data_obj = JSONObject()
            next_ques_data_flag = false
            run_5sec_timer()
        }

        fun getTimeLeft(): Long {
            return timeleft
        }
    }

    // Loads the next question after a short delay while the socket is connected.
    private fun run_5sec_timer() {
        // Offline, only a toast appears and the quiz does not advance on its own.
        if (Utils.isNetworkConnected(this)) {
            handler_flag = true
            // The runnable checks the socket again when it fires, since the connection may have
            // dropped during the wait.
            sec_run = Runnable {
                if (mSocket?.connected()!!) {
                    load_next_question()
                }
            }
            // Posts on the sec_handler built by init_timer, so a question must have been rendered
            // first.
            sec_handler.postDelayed(sec_run, 4000)
        } else
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Accessors read by load_next_question and reveal_quizanswer.
     */
    fun got_next_question_dataObj(): JSONObject {
        return next_ques_data_obj
    }

    fun got_next_question_flag(): Boolean {
        return next_ques_data_flag
    }

    /**
     * Replaces the default back action: the activity is never finished here directly, only through
     * stop_timers.
     */
    override fun onBackPressed() {
        var alertText: String = resources.getString(R.string.alert_text)
        if (Utils.readplaygameformat(context).equals("Challenge")) {
            alertText = resources.getString(R.string.challenge_alert_text)
        }
        if (isTimeout == true) {
            stop_timers()
        } else {
            val builder = AlertDialog.Builder(context)

            builder.setTitle(resources.getString(R.string.warning_title))

            builder.setMessage(alertText)
            // The positive button carries the No label and only closes the dialog; the negative
            // Yes button runs stop_timers.
            builder.setPositiveButton(resources.getString(R.string.No)) { dialog, which ->
                dialog.dismiss()
            }
            builder.setNegativeButton(resources.getString(R.string.Yes)) { dialog, which ->
                dialog.dismiss()
                stop_timers()
            }

            val alertDialog = builder.create()
            if (!(this@PlayquizActivity.context as Activity).isFinishing()) {
                alertDialog.show()
            }
        }
    }

    /**
     * Full teardown followed by navigation: cancels the pending auto-advance and countdown,
     * detaches every listener, closes the socket, then opens HomePageActivity with a type chosen
     * from the play format.
     */
    fun stop_timers() {
        if (handler_flag) {
            sec_handler.removeCallbacks(sec_run)
            handler_flag = false
        }
        if (onesec_handler_flag) {
            one_sec_handler.removeCallbacks(sec_run)
            onesec_handler_flag = false
        }
        if (cdt != null) {
            if (cdt!!.getTimeLeft() >= 0) {
                cdt!!.cancel()
            }
        }

        progressStatus = 1
        // Listeners are detached before disconnect, so no event handler runs while the screen is
        // being left.
        mSocket?.off("connect", onConnect)
        mSocket?.off("show_first_question", get_firstquestion)
        mSocket?.off("show_question", get_nextquestion)
        mSocket?.off("quiz_completed", quizcompleted)
        mSocket?.off("reconnect", onReconnect)
        mSocket?.off("disconnect", onDisconnect)
        mSocket?.off("connect_error", onConnectError)
        mSocket?.off("connect_timeout", onConnectTimeout)
        mSocket?.disconnect()
        mSocket?.close()
        // OwnPace is checked before the leaderboard flag, so an OwnPace game returns to OwnPace
        // even when that flag is set; a format matching none of these branches leaves the activity
        // open with its socket closed.
        if (Utils.readplaygameformat(context).equals("OwnPace")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "OwnPace")
            startActivity(intent)
            finish()
        } else if (Utils.readFlag(context).equals("freeplay_From_LeaderBoard")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "leaderboard")
            startActivity(intent)
            finish()
        } else if (Utils.readplaygameformat(context).equals("LevelBased")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "LevelBased")
            startActivity(intent)
            finish()
        } else if (Utils.readplaygameformat(context).equals("Challenge")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "AddFriendActivity")
            startActivity(intent)
            finish()
        } else if (Utils.readplaygameformat(context).equals("OwnPace_WCWU")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "OwnPace_WCWU")
            startActivity(intent)
            finish()
        } else if (Utils.readplaygameformat(context).equals("OwnPace_WCDQ") || Utils.readplaygameformat(context).equals("OwnPace_WCFRD")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "OwnPace_WCWU")
            startActivity(intent)
            finish()
        } else if (Utils.readplaygameformat(context).equals("OwnPace_WCFR")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "OwnPace_WCFR")
            startActivity(intent)
            finish()
        }
    }

    /**
     * Same teardown as stop_timers without navigation; it also clears mSocket at the end.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (handler_flag) {
            sec_handler.removeCallbacks(sec_run)
            handler_flag = false
        }
        if (onesec_handler_flag) {
            one_sec_handler.removeCallbacks(sec_run)
            onesec_handler_flag = false
        }
        if (cdt != null) {
            if (cdt!!.getTimeLeft() >= 0) {
                cdt!!.cancel()
            }
        }
        progressStatus = 1

        // Listeners are detached before disconnect so their callbacks cannot reach the destroyed
        // views.
        mSocket?.off("connect", onConnect)
        mSocket?.off("show_first_question", get_firstquestion)
        mSocket?.off("show_question", get_nextquestion)
        mSocket?.off("quiz_completed", quizcompleted)

        mSocket?.off("reconnect", onReconnect)
        mSocket?.off("disconnect", onDisconnect)
        mSocket?.off("connect_error", onConnectError)
        mSocket?.off("connect_timeout", onConnectTimeout)
        mSocket?.disconnect()
        mSocket?.close()
        // With mSocket null, a later init_sockets has no old socket to close.
        mSocket = null
    }
}
