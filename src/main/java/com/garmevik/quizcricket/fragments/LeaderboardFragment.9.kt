package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.OwnPaceDetailAdapter
import com.garmevik.quizcricket.models.LeaderboardDetail
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

class LeaderboardFragment : Fragment(), View.OnClickListener {

    var mProgressDialog: ProgressDialog? = null

    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null
    private var leadersListDetail = ArrayList<LeaderboardDetail>()
    private val apiController: APIController = APIController(service_class)

    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    var adapter: LeaderBoardLevelBasedAdapter? = null


    /**
     * Loads the own-pace leaderboard of a topic and shows it, or the empty state.
     */
    private fun gettingOwnPaceDetails(topic_id: String) {
        // With no connection, nothing is requested and only a toast is shown.
        if (Utils.isNetworkConnected(activity!!)) {
            val url = Config.getOwnPaceDetailsUrl
            val jsonParams = JSONObject()
            jsonParams.put("topic_id", topic_id)
            jsonParams.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            println("topic_id@@@$topic_id@@@@@player_id${Utils.readCredentials(activity!!)}")
            // The dialog stays up until a response arrives that is a JSONObject.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.post(url, jsonParams) { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                        // The response is parsed again from its text, so later reads work on a
                        // separate object.
                        val jsonObject = JSONObject(response.toString())
                        Log.d("Get_OwnPaceDetails>>>", "Get_OwnPace Response: " + response)
                        try {
                            if(!response.equals("")){
                                // In Kotlin, == on the status value is an equals() check, so any
                                // status text other than "success" takes the else branch.
                                if (jsonObject.get("status") == "success") {
                                    // On success the topic list is hidden and the detail list,
                                    // back arrow, detail header and tabs are shown.
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.GONE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.VISIBLE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.VISIBLE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.VISIBLE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.VISIBLE
                                    // INVISIBLE rather than GONE keeps this view's space in the
                                    // layout.
                                    rootView!!.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.INVISIBLE
                                    rootView!!.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).text = activity!!.resources.getString(R.string.Quizzes)
                                    // getJSONObject, getString and getInt throw when a key is
                                    // missing. The catch below then stops this branch part way,
                                    // and the screen keeps whatever was set before the failing
                                    // read.
                                    val factInfo_Response = jsonObject.getJSONObject("fact_info")
                                    Utils.saveFactoids_Text(activity!!, factInfo_Response.getString("fact_text"))
                                    Utils.saveFactoids_Time(activity!!,factInfo_Response.getInt("display_time"))
                                    this.LeadeBoardOwnPaceDetails = jsonObject.getJSONArray("playersData")
                                    if (LeadeBoardOwnPaceDetails!!.length() > 0) {
                                        println("ArraySizeOwnPace ===>" + LeadeBoardOwnPaceDetails.toString())
                                        val listSize = LeadeBoardOwnPaceDetails!!.length()
                                        // The list is replaced rather than appended to, so loading
                                        // another topic does not mix in earlier rows.
                                        leadersListDetail = ArrayList()
                                        for (i in 0 until listSize) {
                                            val rootObjMatches = LeadeBoardOwnPaceDetails!!.getJSONObject(i)
                                            val myPojoLeaderboardObj = LeaderboardDetail()
                                            myPojoLeaderboardObj.player_image = rootObjMatches.getString("player_image")
                                            myPojoLeaderboardObj.player_name = rootObjMatches.getString("player_name")
                                            myPojoLeaderboardObj.rank = rootObjMatches.getInt("rank")
                                            myPojoLeaderboardObj._id = rootObjMatches.getString("_id")
                                            myPojoLeaderboardObj.player_id = rootObjMatches.getString("player_id")
                                            myPojoLeaderboardObj.topic_id = rootObjMatches.getString("topic_id")
                                            myPojoLeaderboardObj.completed_quizzes = rootObjMatches.getInt("completed_quizzes")
                                            myPojoLeaderboardObj.correct_answers = rootObjMatches.getInt("correct_answers")
                                            myPojoLeaderboardObj.__v = rootObjMatches.getInt("__v")
                                            leadersListDetail.add(myPojoLeaderboardObj)
                                            // This setup runs once for each row. After the last
                                            // row the adapter holds the whole list. For example, 5
                                            // players build 5 adapters, and the last one holds all
                                            // 5.
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).setHasFixedSize(true)
                                            // One span in a vertical direction gives a
                                            // single-column list.
                                            gaggeredGridLayoutManager = StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL)
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).layoutManager = gaggeredGridLayoutManager
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).itemAnimator = DefaultItemAnimator()
                                            ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Free_Play_Detsil")
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).adapter = ownPaceDetailAdapter
                                            ownPaceDetailAdapter!!.notifyDataSetChanged()
                                        }
                                    }else{
                                        // An empty playersData shows the no-data layout. The
                                        // logged-in player's header below is still filled in.
                                        rootView!!.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                        rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                    }
                                    // This is read on both the empty and the non-empty path. A
                                    // missing loginPlayerData leaves the header unchanged.
                                    val loginPlayer_Data = jsonObject.getJSONObject("loginPlayerData")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_PlayerName_TextView).text = loginPlayer_Data.getString("player_name")
                                    // getString returns numeric values as text, so counts and rank
                                    // can be set straight on the TextViews.
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_ChallengesCount_TextView).text = loginPlayer_Data.getString("completed_quizzes")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_WinCount_TextView).text = loginPlayer_Data.getString("correct_answers")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_IconRank_TextView).text = loginPlayer_Data.getString("rank")
                                    // When the image is an empty string, nothing is loaded and the
                                    // view keeps its current image. A failed load shows
                                    // default_user_icon.
                                    if (loginPlayer_Data.getString("player_image").toString() != "") {
                                        Glide.with(activity).load(loginPlayer_Data.getString("player_image")).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.default_user_icon).into(rootView!!.findViewById<CircleImageView>(R.id.ownPaceDetail_Icon_IMG));
                                    }
                                } else {
                                    // A non-success status hides the detail views and the back
                                    // arrow, and shows the no-data layout.
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_recycleview).findViewById<RecyclerView>(R.id.level_ChooseCategory).visibility = View.GONE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.GONE
                                }
                            }
                        }  catch (e: Exception) {
                            // A malformed response leaves the screen as it is.
                        }
                    } else {
                        // Any response that is not a JSONObject only produces this toast.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }
}
