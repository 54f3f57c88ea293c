/*
 * Shows the player's received and sent quiz challenges as two switchable lists under a header with
 * nuggets and total points, and sends taps on the header and tab views to other screens.
 * onCreateView sets up both RecyclerViews and fills the header from values kept by Utils. It then
 * simulates a tap on one tab; that tab's onClick branch restyles the tab strip and calls
 * sentChallenges or receicedChallenges, whose response callbacks turn the "data" array into model
 * objects and install a fresh adapter. onResume calls getScoreandNuggets, which fetches nuggets
 * and points, stores them through Utils and rewrites the header. A flag kept by Utils links this
 * screen with others: onCreateView reads it to pick the starting tab and then clears it, and the
 * navigation branches write a new value before leaving.
 */
package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.ChallengeReceivedAdapter
import com.garmevik.quizcricket.adapters.ChallengeSentAdapter
import com.garmevik.quizcricket.models.ReceivedChallengeModel
import com.garmevik.quizcricket.models.SentChallengeModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.AddFriendActivity
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.fragments.HistoryFragment

import kotlinx.android.synthetic.main.fragment_challenge.view.*

import org.json.JSONObject

/**
 * One onClick serves every tappable view in the layout and dispatches on the view id. The tab
 * branches and the response callbacks write to rootView, so none of them may run before
 * onCreateView has inflated it.
 */
class ChallengeFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned on each onCreateView. Reading it before the first inflation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * Each list fetch stores a new dialog here. The response callback dismisses whatever dialog
     * the field holds when the callback runs.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * A successful received response replaces this with a new ArrayList rather than appending to
     * it, so rows from an earlier fetch are dropped.
     */
    private var receivedChallengeArrayList = ArrayList<ReceivedChallengeModel>()
    /**
     * Replaced with a new ArrayList on each successful sent response, just like the received list.
     */
    private var SentChallengeArrayList = ArrayList<SentChallengeModel>()
    /**
     * Rebuilt around the new list on each successful received response and then installed on the
     * received RecyclerView.
     */
    private var challengeReceivedAdapter: ChallengeReceivedAdapter? = null
    private var challengeSentAdapter: ChallengeSentAdapter? = null
    /**
     * One VolleyClass and one APIController per fragment instance. All three requests in this
     * class go through apiController.get_request with a result callback.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)

    /**
     * newInstance builds the fragment with no arguments. The starting tab comes from the Utils
     * flag, not from a Bundle.
     */
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(): ChallengeFragment {
            val fragment = ChallengeFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps its fields, such as the lists, adapters and apiController,
        // across configuration changes, while onCreateView still builds a new view tree each time.
        setRetainInstance(true)
    }

    /**
     * onResume follows onCreateView in the fragment lifecycle, so rootView exists when the score
     * callback writes the header. This runs on every return to the screen, and the stored values
     * shown by onCreateView are replaced once the reply arrives.
     */
    override fun onResume() {
        // Refresh score and nuggets
        getScoreandNuggets()
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_challenge, container, false)
        // The received list is vertical, with a fixed-size hint and the default item animator. The
        // sent list below gets the same setup.
        rootView.challenge_Received_RecyclerView.setHasFixedSize(true)
        val RVLayoutManager = LinearLayoutManager(activity)
        RVLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rootView.challenge_Received_RecyclerView.setLayoutManager(RVLayoutManager)
        rootView.challenge_Received_RecyclerView.setItemAnimator(DefaultItemAnimator())
        // The header first shows the last values stored through Utils, so it is filled while the
        // refresh started in onResume is still pending.
        rootView.nuggets_textview_challange.setText(
            Utils.readNougats(
                activity!!
            ).toString()
        )
        rootView.challenge_total_player_points_tv.setText(
            Utils.readTScore(
                activity!!
            ).toString()
        )

        rootView.challenge_Sent_RecyclerView.setHasFixedSize(true)
        val SRVLayoutManager = LinearLayoutManager(activity)
        SRVLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rootView.challenge_Sent_RecyclerView.setLayoutManager(SRVLayoutManager)
        rootView.challenge_Sent_RecyclerView.setItemAnimator(DefaultItemAnimator())
        // Six views send their clicks to this fragment's onClick. They are the two tabs, the
        // new-challenge button, the buy-nuggets icon, the points text and the nuggets block.
        rootView.challenge_Received_LL.setOnClickListener(this)
        rootView.challenge_Sent_LL.setOnClickListener(this)
        rootView.challenge_buynuggets_iv.setOnClickListener(this)
        rootView.challenge_NewChallenges_FloatingActionButton.setOnClickListener(this)
        rootView.challenge_total_player_points_tv.setOnClickListener(this)
        rootView.nuggets_Global_LL.setOnClickListener(this)
        // Only the exact flag "FromChooseChallengeActivitySent" opens the Sent tab. Any other
        // value, the cleared value included, opens Received. performClick runs onClick right away,
        // and that works here because rootView was assigned above.
        if (Utils.readAddFragment_Flag(activity!!).equals("FromChooseChallengeActivitySent")) {
            println("FromChooseChallengeActivitySent!!!!!!!!!!!!!!!!!!")
            rootView.challenge_Sent_LL.performClick()
        } else {
            rootView.challenge_Received_LL.performClick()
        }
        // Clearing the flag after it is read means a later onCreateView opens Received unless
        // another screen sets the flag again.
        Utils.saveAddFragment_Flag(activity!!, "")
        // Loads a banner ad into the banner view of this layout.
        Utils.loadAd(rootView.banner_challenge_CF, activity!!)
        return rootView


    }


    /**
     * The three tab branches set the same twelve tab-strip properties. These are three white
     * backgrounds, three label colours (black for the chosen tab, lite_gray for the others), three
     * ball indicators (only the chosen one VISIBLE) and three underline colours (red_cricket for
     * the chosen one).
     */
    override fun onClick(v: View?) {
        when (v!!.getId()) {
            // This branch highlights the New tab, then leaves this screen for AddFriendActivity
            // instead of loading a list.
            R.id.challenge_NewChallenges_FloatingActionButton -> {
                rootView.challenge_Received_LL.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_Received_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )

                rootView.challenge_Sent_LL.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_Sent_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.challenge_NewChallenges_FloatingActionButton.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_New_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.black
                    )
                )
                // INVISIBLE, unlike GONE, keeps the indicator's layout space, so hiding it does
                // not move the views around it.
                rootView.receied_msg_PlainBall_RL.visibility = View.INVISIBLE
                rootView.received_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.sent_msg_PlainBall_RL.visibility = View.INVISIBLE
                rootView.sent_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.new_challenge_msg_PlainBall_RL.visibility = View.VISIBLE
                rootView.new_challenge_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.red_cricket
                    )
                )
                // The flag is written before the activity starts, so the next screen can read
                // "FromChallengeFragment" from Utils as well as from the "type" extra.
                Utils.saveAddFragment_Flag(this.activity!!, "FromChallengeFragment")
                val intent = Intent(activity, AddFriendActivity::class.java)
                intent.putExtra("type", "FromChallengeFragment")
                startActivity(intent)
                // Finishing the host activity takes this fragment with it, so AddFriendActivity is
                // not stacked on top of this screen.
                activity!!.finish()
            }
            // The Received tab highlights itself, shows its list, hides the sent list and the
            // message view, and then fetches fresh data.
            R.id.challenge_Received_LL -> {
                rootView.challenge_Received_LL.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_Received_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.black
                    )
                )

                rootView.challenge_Sent_LL.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_Sent_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.challenge_NewChallenges_FloatingActionButton.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_New_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.receied_msg_PlainBall_RL.visibility = View.VISIBLE
                rootView.received_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.red_cricket
                    )
                )
                rootView.sent_msg_PlainBall_RL.visibility = View.INVISIBLE
                rootView.sent_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.new_challenge_msg_PlainBall_RL.visibility = View.INVISIBLE
                rootView.new_challenge_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                // The lists are switched before the request, so the tab change shows at once. The
                // callback sets the same visibility again after a successful reply.
                rootView.challenge_Sent_RecyclerView.visibility = View.GONE
                rootView.no_data_TextView.visibility = View.GONE
                rootView.challenge_Received_RecyclerView.visibility = View.VISIBLE
                receicedChallenges()
            }
            // The Sent tab mirrors the Received branch with the roles of the two lists swapped.
            R.id.challenge_Sent_LL -> {
                println("Background!!!!!!!!!!!!!!!!!!")
                rootView.challenge_Received_LL.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_Received_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )

                rootView.challenge_Sent_LL.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_Sent_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.black
                    )
                )
                rootView.challenge_NewChallenges_FloatingActionButton.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                rootView.challenge_New_TextView.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.receied_msg_PlainBall_RL.visibility = View.INVISIBLE
                rootView.received_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.sent_msg_PlainBall_RL.visibility = View.VISIBLE
                rootView.sent_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.red_cricket
                    )
                )
                rootView.new_challenge_msg_PlainBall_RL.visibility = View.INVISIBLE
                rootView.new_challenge_msg_Plain_Line_VW.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.lite_gray
                    )
                )
                rootView.challenge_Sent_RecyclerView.visibility = View.VISIBLE
                rootView.no_data_TextView.visibility = View.GONE
                rootView.challenge_Received_RecyclerView.visibility = View.GONE
                sentChallenges()
            }
            // The cast throws ClassCastException if the fragment is hosted by any activity other
            // than HomePageActivity.
            R.id.challenge_buynuggets_iv -> {
                // Open the buy nuggets screen
                Utils.saveAddFragment_Flag(this.activity!!, "")
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")

            }
            // The points text and the nuggets block both open a new HistoryFragment. They differ
            // only in the flag saved first, "points_tab" or "nuggets_tab", which passes the choice
            // through Utils rather than fragment arguments.
            R.id.challenge_total_player_points_tv -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(this.activity!!, "points_tab")
                // FragmentReplacing.attachFragment receives the activity's support fragment
                // manager rather than this fragment's child manager.
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)

            }
            R.id.nuggets_Global_LL -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(this.activity!!, "nuggets_tab")
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)

            }
        }

    }

    /**
     * Loads the challenges this player has sent into the Sent list.
     */
    fun sentChallenges() {
        // Offline, only a toast appears. No dialog is shown and the list area stays as onClick
        // left it.
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog =
                Utils.showProgressDialog(
                    activity!!,
                    getString(R.string.Loading_please_wait)
                )
            // The auth token is appended as the last path segment. For example, a token "abc"
            // gives the sent endpoint followed by "/abc".
            val NeedURL = Config.get_Challenge_SentURL + "/" + Utils.read_auth_token(activity!!)
            try {
                // The callback runs when the response arrives. The progress dialog is dismissed
                // whatever the response is.
                apiController.get_request(NeedURL) { result ->
                    if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                        mProgressDialog!!.dismiss()
                    }
                    // Only a JSONObject result is parsed. Any other result, such as null or a
                    // String, leads to the "no response" toast.
                    if (result is JSONObject) {
                        // The response is parsed again from its text, and every read below uses
                        // this copy.
                        val jsonObject = JSONObject(result.toString())
                        Log.d("getSentData_Res", " $result")
                        try {
                            if (!result.equals("")) {
                                // If "status" is missing, get throws JSONException, which the
                                // catch below logs. The dialog is already dismissed and the views
                                // stay as onClick set them.
                                if (jsonObject.get("status").equals("success")) {
                                    Log.d("getSentData_Res ", "getSent_Res: $result")
                                    // This is a text search over the whole serialized response.
                                    // The unread-count handling therefore runs whenever
                                    // "unread_msgs_count" appears anywhere in that text.
                                    if(jsonObject.toString().contains("unread_msgs_count")) {
                                        Log.e("TAG", "unread_msgs_count   " + jsonObject.getInt("unread_msgs_count"))
                                        // A count of 3 saves 3 and makes the badge visible with
                                        // text "3". A count of 0 or less saves 0 and hides the
                                        // badge.
                                        if (jsonObject.getInt("unread_msgs_count") > 0) {

                                            Utils.saveUnReadMsgCount(
                                                activity!!, jsonObject.getInt("unread_msgs_count")
                                            )
                                            // The unread badge lives in the host activity's
                                            // layout, not in rootView, so it is looked up through
                                            // activity.
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setText(
                                                Utils.readUnReadMsgCount(activity!!).toString()
                                            )
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.VISIBLE)
                                        } else {

                                            Utils.saveUnReadMsgCount(
                                                activity!!, 0
                                            )
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.GONE)
                                        }
                                    }
                                    // getJSONArray throws when "data" is missing or is not an
                                    // array. An empty array yields an empty list that is still
                                    // shown, with the message view hidden, so no rows appear.
                                    val jsonArray = jsonObject.getJSONArray("data")
                                    val Array_length = jsonArray.length()

                                    SentChallengeArrayList = ArrayList()
                                    // Each element must carry all 23 keys read below, each of a
                                    // type its getter can convert. The first element that fails
                                    // throws out of the loop. Items parsed so far stay in the
                                    // list, but no new adapter is installed.
                                    for (i in 0 until Array_length) {
                                        val url_obj = jsonArray.getJSONObject(i)
                                        val model = SentChallengeModel()
                                        model.setExpiry_date_time(url_obj.getString("expiry_date_time"))
                                        model.setPlayer_image(url_obj.getString("player_image"))
                                        model.setPlayer_name(url_obj.getString("player_name"))
                                        model.setTopic_name(url_obj.getString("topic_name"))
                                        model.set_id(url_obj.getString("_id"))
                                        model.setPlayer_id(url_obj.getString("player_id"))
                                        model.setOpponent_id(url_obj.getString("opponent_id"))
                                        model.setTopic_id(url_obj.getString("topic_id"))
                                        model.setChallenge_status(url_obj.getString("challenge_status"))
                                        model.setChallenge_nuggets(url_obj.getInt("challenge_nuggets"))
                                        model.setPlayer_created_date(url_obj.getString("player_created_date"))
                                        model.setExpiry_date(url_obj.getString("expiry_date"))
                                        model.setPlayer_quiz_id(url_obj.getString("player_quiz_id"))
                                        model.setOpponent_quiz_id(url_obj.getString("opponent_quiz_id"))
                                        model.setTotal_no_of_questions(url_obj.getInt("total_no_of_questions"))
                                        model.set__v(url_obj.getInt("__v"))
                                        // opponent_accept_status is read with getBoolean, unlike
                                        // the date and points fields, which are read as strings.
                                        model.setOpponent_accept_status(url_obj.getBoolean("opponent_accept_status"))
                                        model.setOpponent_accept_date(url_obj.getString("opponent_accept_date"))
                                        model.setPlayer_completed_date(url_obj.getString("player_completed_date"))
                                        model.setOpponent_completed_date(url_obj.getString("opponent_completed_date"))
                                        model.setWinning_status(url_obj.getString("winning_status"))
                                        model.setPlayer_points_gained(url_obj.getString("player_points_gained"))
                                        model.setOpponent_points_gained(url_obj.getString("opponent_points_gained"))

                                        SentChallengeArrayList!!.add(model)
                                    }

                                    rootView.challenge_Sent_RecyclerView.visibility = View.VISIBLE
                                    rootView.no_data_TextView.visibility = View.GONE
                                    rootView.challenge_Received_RecyclerView.visibility =
                                        View.GONE
                                    // The adapter gets the new list and this fragment. The old
                                    // adapter still holds the list that was replaced.
                                    challengeSentAdapter =
                                        ChallengeSentAdapter(
                                            SentChallengeArrayList,
                                            this@ChallengeFragment
                                        )
                                    rootView.challenge_Sent_RecyclerView.setAdapter(challengeSentAdapter)
                                    challengeSentAdapter!!.notifyDataSetChanged()
                                } else {
                                    // If "err_code" is missing, get throws after the message view
                                    // has been made visible, so that view keeps whatever text it
                                    // had before.
                                    rootView.challenge_Sent_RecyclerView.visibility = View.GONE
                                    rootView.no_data_TextView.visibility = View.VISIBLE
                                    val error_Code = jsonObject.get("err_code").toString()
                                    // ErrorCodes turns the server's err_code into the text shown
                                    // in place of the list.
                                    rootView.no_data_TextView.setText(
                                        ErrorCodes.getMessageFromCode(
                                            this.context!!,
                                            error_Code
                                        )
                                    )
                                    rootView.challenge_Received_RecyclerView.visibility =
                                        View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            // A parse failure is only printed. The user sees no toast, and the
                            // lists and adapters keep their previous state.
                            println("Sent_catch_Exception===" + e)
                        }
                    } else {
                        // The Int overload of makeText loads the string resource itself.
                        Toast.makeText(
                            activity,
                            R.string.No_response_from_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                activity,
                getActivity()!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Loads received challenges the same way sentChallenges loads sent ones, with the same
     * progress dialog, unread-badge update, error message and the same 23 keys per element. It
     * fills receivedChallengeArrayList and ChallengeReceivedAdapter. Unlike sentChallenges, the
     * request call has no surrounding try.
     */
    fun receicedChallenges() {
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog =
                Utils.showProgressDialog(
                    activity!!,
                    getString(R.string.Loading_please_wait)
                )
            // The received endpoint also takes the auth token as its final path segment.
            val NeedURL =
                Config.get_Challenge_ReceivedURL + "/" + Utils.read_auth_token(activity!!)
            apiController.get_request(NeedURL) { result ->
                if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                    mProgressDialog!!.dismiss()
                }
                if (result is JSONObject) {
                    val jsonObject = JSONObject(result.toString())
                    Log.d("getReceivedData_Res", " $result")
                    try {
                        if (!result.equals("")) {
                            if (jsonObject.get("status").equals("success")) {
                                Log.d("getReceivedData_Res ", "getReceived_Res: $result")
                                // The unread badge is handled exactly as in sentChallenges, so the
                                // most recent list reply of either kind sets the stored count.
                                if(jsonObject.toString().contains("unread_msgs_count")) {
                                    Log.e("TAG", "unread_msgs_count   " + jsonObject.getInt("unread_msgs_count"))
                                    if (jsonObject.getInt("unread_msgs_count") > 0) {
                                        Utils.saveUnReadMsgCount(
                                            activity!!, jsonObject.getInt("unread_msgs_count")
                                        )
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setText(
                                            Utils.readUnReadMsgCount(
                                                activity!!
                                            ).toString()
                                        )
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.VISIBLE)
                                    } else {
                                        Utils.saveUnReadMsgCount(
                                            activity!!, 0
                                        )
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.GONE)
                                    }
                                }

                                // A missing or non-array "data" throws here and is logged by the
                                // catch below, leaving the previous adapter in place.
                                val jsonArray = jsonObject.getJSONArray("data")
                                val Array_length = jsonArray.length()
                                // A fresh list for each reply, so reloading the tab never
                                // duplicates rows.
                                receivedChallengeArrayList = ArrayList()
                                for (i in 0 until Array_length) {
                                    val url_obj = jsonArray.getJSONObject(i)
                                    val model = ReceivedChallengeModel()
                                    model.setExpiry_date_time(url_obj.getString("expiry_date_time"))
                                    model.setPlayer_image(url_obj.getString("player_image"))
                                    model.setPlayer_name(url_obj.getString("player_name"))
                                    model.setTopic_name(url_obj.getString("topic_name"))
                                    model.set_id(url_obj.getString("_id"))
                                    model.setPlayer_id(url_obj.getString("player_id"))
                                    model.setOpponent_id(url_obj.getString("opponent_id"))
                                    model.setPlayer_completed_date(url_obj.getString("player_completed_date"))
                                    // A missing or non-boolean opponent_accept_status throws, and
                                    // that aborts the whole list, not just this element.
                                    model.setOpponent_accept_status(url_obj.getBoolean("opponent_accept_status"))

                                    model.setOpponent_accept_date(url_obj.getString("opponent_accept_date"))
                                    model.setOpponent_completed_date(url_obj.getString("opponent_completed_date"))
                                    model.setWinning_status(url_obj.getString("winning_status"))
                                    model.setPlayer_points_gained(url_obj.getString("player_points_gained"))
                                    model.setOpponent_points_gained(url_obj.getString("opponent_points_gained"))

                                    model.setChallenge_nuggets(url_obj.getInt("challenge_nuggets"))
                                    model.setChallenge_status(url_obj.getString("challenge_status"))
                                    model.setTopic_id(url_obj.getString("topic_id"))
                                    model.setPlayer_created_date(url_obj.getString("player_created_date"))
                                    model.setExpiry_date(url_obj.getString("expiry_date"))
                                    model.setPlayer_quiz_id(url_obj.getString("player_quiz_id"))
                                    model.setOpponent_quiz_id(url_obj.getString("opponent_quiz_id"))
                                    model.setTotal_no_of_questions(url_obj.getInt("total_no_of_questions"))
                                    model.set__v(url_obj.getInt("__v"))
                                    receivedChallengeArrayList!!.add(model)
                                }

                                rootView.challenge_Sent_RecyclerView.visibility =
                                    View.GONE
                                rootView.no_data_TextView.visibility = View.GONE
                                rootView.challenge_Received_RecyclerView.visibility =
                                    View.VISIBLE
                                // The adapter is rebuilt each time rather than updated, so its
                                // rows always match this reply's "data" array.
                                challengeReceivedAdapter =
                                    ChallengeReceivedAdapter(
                                        receivedChallengeArrayList,
                                        this@ChallengeFragment
                                    )
                                rootView.challenge_Received_RecyclerView.setAdapter(
                                    challengeReceivedAdapter
                                )
                                challengeReceivedAdapter!!.notifyDataSetChanged()
                            } else {
                                // On a non-success status the message view is shown before
                                // "err_code" is read. If that key is missing, the received list
                                // stays visible beside the old message text.
                                rootView.no_data_TextView.visibility = View.VISIBLE
                                val error_Code = jsonObject.get("err_code").toString()
                                rootView.no_data_TextView.setText(
                                    ErrorCodes.getMessageFromCode(
                                        this.context!!, error_Code
                                    )
                                )
                                rootView.challenge_Sent_RecyclerView.visibility = View.GONE
                                rootView.challenge_Received_RecyclerView.visibility =
                                    View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        // As in sentChallenges, the failure is only printed and no toast is shown.
                        println("Receive_catch_Exception===" + e)
                    }
                } else {
                    Toast.makeText(
                        activity,
                        R.string.No_response_from_server,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            Toast.makeText(
                activity,
                getActivity()!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Getting score and nuggets
    private fun getScoreandNuggets() {
        // The whole refresh, including the offline toast, is skipped when readCredentials returns
        // an empty string.
        if (!Utils.readCredentials(activity!!).equals("")) {
            // The endpoint is Config.registration_step_two followed by "/" and the auth token. It
            // is built before the network check.
            val requestString =
                Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            if (Utils.isNetworkConnected(activity!!)) {
                apiController.get_request(requestString) { result ->
                    // A player who left before the reply has no screen to show it on.
                    if (activity == null) return@get_request
                    // Unlike the list fetches, a result that is not a JSONObject is ignored here
                    // without a toast.
                    if (result is JSONObject) {
                        val jsonObject = JSONObject(result.toString())
                        if (!result.equals("")) {
                            Log.e("TAG", "getScoreandNuggets" + result.toString())
                            if (jsonObject.get("status").equals("success")) {
                                // nuggets is parsed from its text form, so "12" gives 12, while
                                // text such as "12.5" throws NumberFormatException.
                                val nuggets =
                                    java.lang.Integer.parseInt(jsonObject.get("nuggets").toString())
                                if (!nuggets.equals("")) {
                                    // The stored nuggets and total points are what onCreateView
                                    // shows next time, before its own refresh returns.
                                    Utils.saveNougats(context!!, jsonObject.getInt("nuggets"))
                                }
                                Utils.saveTScore(
                                    context!!, jsonObject.getInt("total_player_points")
                                )
                                // The header is written directly from the reply. For example,
                                // nuggets 40 and total_player_points 1250 show as "40" and "1250".
                                rootView.nuggets_textview_challange.setText(jsonObject.getInt("nuggets").toString())
                                rootView.challenge_total_player_points_tv.setText(jsonObject.getInt("total_player_points").toString())

                            } else {
                                // When status is not "success", the "no response" toast is shown
                                // and the stored values and header stay unchanged.
                                Toast.makeText(
                                    activity, getActivity()!!.getString(R.string.No_response_from_server),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }

            } else {
                // The offline toast appears only for a player with stored credentials, because the
                // outer check comes first.
                Toast.makeText(
                    getActivity(),
                    getActivity()!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
