package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizcricket.models.ChallengeStatisticsModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

/**
 * Shows the challenge leaderboard. The numbered views are looked up in rootView, so rootView must
 * be set before any of these methods run.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    lateinit var rootView: View

    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    var adapter: LeaderBoardLevelBasedAdapter? = null

    private var challengesAdapter: LeaderBoardChallengeAdapter? = null
    private var challengeStatisticsModelList: ArrayList<ChallengeStatisticsModel> = ArrayList()


    private val service_class = VolleyClass(this)
    private val apiController = APIController(service_class)

    var mProgressDialog: ProgressDialog? = null


    // Loads the challenge statistics from the server and fills the challenge views with the result.
    private fun getChallengeStatistics() {

        // The cached nuggets and total score are written before the network check, so they still
        // show when the device is offline.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)!!.text =
                Utils.readNougats(activity!!).toString()

        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)!!.text =
                Utils.readTScore(activity!!).toString()


        // When offline, only a toast is shown and the challenge views keep their current state.
        if (Utils.isNetworkConnected(activity!!)) {

            // The auth token is appended as the last path segment of the statistics URL.
            val url = Config.getChallengeBasedStatistics + "/" + Utils.read_auth_token(activity!!)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.get_request(url) { result ->
                    if (result is JSONObject) {
                        // The dialog is dismissed before parsing, so a parse exception cannot
                        // leave it on screen.
                        if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                            mProgressDialog!!.dismiss()
                        }
                        var json: JSONObject = JSONObject(result.toString())

                        Log.d("Get_ChallengeStatistics", "Get_ChallengeStatistics Response: " + result)
                        try {
                            if (!result.equals("")) {

                                // Only the string "success" passes this check. Any other status,
                                // or a missing one, takes the error branch.
                                if (json.get("status") == "success") {
                                    Log.d("Get_ChallengeStatistics", "Get_ChallengeStatistics Response: " + result)

                                    rootView.findViewById<TextView>(R.id.challenge_NoDataFound_TextView).visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility = View.VISIBLE
                                    // getJSONArray throws if the key is missing. The exception is
                                    // caught below, so views already changed keep their new
                                    // visibility.
                                    val challenge_FriendsArray = json.getJSONArray("challenge_friends")
                                    if (challenge_FriendsArray.length() > 0) {
                                        // A fresh list is built instead of clearing the old one.
                                        // The adapter created below receives this new list.
                                        challengeStatisticsModelList = ArrayList<ChallengeStatisticsModel>()
                                        // Every listed key must be present in each entry. One
                                        // missing key aborts the loop, and no adapter is attached.
                                        for (i in 0 until challenge_FriendsArray.length())
                                        {

                                            val jsonObject = challenge_FriendsArray.getJSONObject(i)

                                            val mBean = ChallengeStatisticsModel()

                                            mBean.player_image = jsonObject.getString("player_image")
                                            mBean.player_name = jsonObject.getString("player_name")
                                            mBean.rank = jsonObject.getInt("rank")
                                            mBean._id = jsonObject.getString("_id")
                                            mBean.player_id = jsonObject.getString("player_id")
                                            mBean.__v = jsonObject.getInt("__v")
                                            mBean.win_streak_count = jsonObject.getInt("win_streak_count")
                                            mBean.challenges_won_count = jsonObject.getInt("challenges_won_count")
                                            mBean.challenges_lost_count = jsonObject.getInt("challenges_lost_count")


                                            challengeStatisticsModelList.add(mBean)


                                        }
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).setHasFixedSize(true)
                                        // A span count of 1 with VERTICAL orientation lays the
                                        // rows out as a single-column list.
                                        gaggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).setLayoutManager(gaggeredGridLayoutManager)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview)!!.setItemAnimator(DefaultItemAnimator())
                                        challengesAdapter = LeaderBoardChallengeAdapter(challengeStatisticsModelList, activity!!)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).setAdapter(challengesAdapter)
                                        challengesAdapter!!.notifyDataSetChanged()
                                    } else {
                                        // An empty array hides the list, detail and tab views. The
                                        // login player block below still runs.
                                        rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                        rootView.findViewById<TextView>(R.id.challenge_nodata_error_textview).text = "No Challenges Data"
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility = View.GONE
                                    }
                                    // This runs whether the challenge array was empty or not, so
                                    // the player's own stats are always filled on success.
                                    val jsonObject_loginplayer = json.getJSONObject("login_player_data")

                                    rootView.findViewById<TextView>(R.id.challenge_PlayerName_TextView).text = jsonObject_loginplayer.getString("player_name")
                                    rootView.findViewById<TextView>(R.id.challenge_WinCount_TextView).text = jsonObject_loginplayer.getString("win_streak_count")
                                    rootView.findViewById<TextView>(R.id.challenge_ChallengesCount_TextView).text = jsonObject_loginplayer.getString("challenges_won_count")
                                    rootView.findViewById<TextView>(R.id.challenge_Challenges_lost_Count_TextView).text = jsonObject_loginplayer.getString("challenges_lost_count")
                                    // getString also turns a numeric rank into text, so both 0 and
                                    // "0" show the not-available label.
                                    if (jsonObject_loginplayer.getString("rank") != "0") {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text = jsonObject_loginplayer.getString("rank")
                                    } else {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text = activity!!.getResources().getString(R.string.not_available)
                                    }
                                    // An empty image URL skips the load, and the image view keeps
                                    // whatever it showed before.
                                    if (jsonObject_loginplayer.getString("player_image").toString() != "") {
                                        Glide.with(activity).load(jsonObject_loginplayer.getString("player_image"))
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .error(R.drawable.default_user_icon)
                                                .into(rootView.findViewById<CircleImageView>(R.id.challenge_Icon_IMG))
                                    }

                                }
                                else {
                                    rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                    // get throws if err_code is missing. In that case the message
                                    // is never set, although the no-data layout was already made
                                    // visible.
                                    val msg = json.get("err_code").toString()
                                    rootView.findViewById<TextView>(R.id.challenge_nodata_error_textview).text = ErrorCodes.getMessageFromCode(activity!!, msg)
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility = View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility = View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility = View.GONE
                                }
                            }
                        } catch (ex: Exception)
                        {
                            // Parse and lookup errors are only printed and never reach the user.
                            println("LeaderBoardChallengesException===" + ex)
                        }

                    } else if (mProgressDialog != null) {
                        if (mProgressDialog?.isShowing == true) {
                            mProgressDialog!!.dismiss()
                        }
                    }
                }
            } catch (ex: Exception) {
            }
        } else {
            Toast.makeText(activity as Context, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

}
