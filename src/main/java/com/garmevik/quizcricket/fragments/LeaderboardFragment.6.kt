package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.OwnPaceDetailAdapter
import com.garmevik.quizcricket.models.LeaderboardDetail
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

/**
 * Shows the level-based leaderboard for a topic: the players' ranking list plus the signed-in
 * player's own summary.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    var mProgressDialog: ProgressDialog? = null
    private val apiController = APIController(service_class)

    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null

    private var leadersListDetail: ArrayList<LeaderboardDetail> = ArrayList()

    var adapter: LeaderBoardLevelBasedAdapter? = null

    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * For Level based Leaderboard Detail
     */
    private fun getLevelBasedDetails(topic_id: Int, path: String) {

        // Without a connection no request is sent and only a short toast is shown.
        if (Utils.isNetworkConnected(activity!!)) {
            val mainObj = JSONObject()
            mainObj.put("topic_id", topic_id)
            mainObj.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            // The dialog is shown before the post and is dismissed in the callback when the
            // response arrives as a JSONObject.
            mProgressDialog = Utils.showProgressDialog(
                activity!!,
                activity!!.getString(R.string.Loading_please_wait)
            )
            try {
                apiController.post(path, mainObj, { response ->
                    if (response is JSONObject) {

                        // The null and isShowing check keeps dismiss from running on a dialog that
                        // is absent or already closed.
                        if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                            mProgressDialog!!.dismiss()
                        }
                        val json = JSONObject(response.toString())
                        Log.d("Get_OwnPace ", "Get_OwnPace Response: $response")
                        try {
                            if (!response.equals("")) {
                                // Any status other than "success" takes the error branch below,
                                // which shows the message mapped from err_code.
                                if (json.get("status") == "success") {
                                    Log.d(
                                        "Get_OwnPaceLevelbased ",
                                        "Get_OwnPace Response: $response"
                                    )

                                    // On success the topic chooser and the no-data panel are
                                    // hidden and the details list, back arrow and detail view are
                                    // shown.
                                    rootView!!.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout).setVisibility(
                                        View.GONE
                                    );

                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory).setVisibility(View.GONE);
                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setVisibility(View.VISIBLE);
                                    rootView!!.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.setVisibility(View.VISIBLE);
                                    rootView!!.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.setVisibility(View.VISIBLE);

                                    // getJSONArray throws if "playersData" is missing. The catch
                                    // below then only logs the error, and the views keep the state
                                    // set above.
                                    val playersData = json.getJSONArray("playersData")
                                    if (playersData.length() > 0) {
                                        // A fresh list per response keeps players from an earlier
                                        // topic from piling up in the list.
                                        leadersListDetail = ArrayList()
                                        var i = 0
                                        while (i < playersData.length()) {
                                            val homeDetails = playersData.getJSONObject(i)
                                            val detail = LeaderboardDetail()
                                            val player_name = homeDetails.getString("player_name")
                                            detail.setPlayer_name(player_name)
                                            val player_image = homeDetails.getString("player_image")
                                            detail.setPlayer_image(player_image)
                                            // getInt throws for a value that is not numeric, which
                                            // ends the loop and skips the rest of the rows through
                                            // the catch below.
                                            detail.setRank(homeDetails.getInt("rank"))
                                            val _id = homeDetails.getString("_id")
                                            detail.set_id(_id)
                                            val player_id = homeDetails.getString("player_id")
                                            detail.setPlayer_id(player_id)
                                            val usersLevelStatus_topic_id =
                                                homeDetails.getString("topic_id")
                                            detail.setTopic_id(usersLevelStatus_topic_id)
                                            detail.setCompleted_quizzes(
                                                homeDetails.getInt("completed_quizzes")
                                            )
                                            detail.setCorrect_answers(
                                                homeDetails.getInt("correct_answers")
                                            )
                                            detail.set__v(homeDetails.getInt("__v"))

                                            leadersListDetail.add(detail)
                                            rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)!!
                                                .setHasFixedSize(true)

                                            // A span count of 1 with VERTICAL orientation lays the
                                            // entries out as a single column.
                                            gaggeredGridLayoutManager = StaggeredGridLayoutManager(
                                                1,
                                                StaggeredGridLayoutManager.VERTICAL
                                            )

                                            rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                                .setLayoutManager(gaggeredGridLayoutManager)
                                            ownPaceDetailAdapter = OwnPaceDetailAdapter(
                                                leadersListDetail,
                                                activity!!,
                                                "Normal"
                                            )
                                            rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                                .setAdapter(ownPaceDetailAdapter)
                                            ownPaceDetailAdapter!!.notifyDataSetChanged()
                                            i++
                                        }
                                    } else {
                                        // An empty "playersData" with a success status is shown as
                                        // the no-data panel. If "err_code" is absent, get throws
                                        // and the catch below handles it.
                                        val err_code =
                                            json["err_code"].toString()
                                        rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                            .setVisibility(View.GONE);
                                        rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                            .setVisibility(View.GONE);
                                        rootView!!.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout).setVisibility(View.VISIBLE);
                                        // Only the error text view carries the message here; the
                                        // generic no-data text stays hidden.
                                        rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView).setVisibility(View.GONE);
                                        rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview).setText(
                                            ErrorCodes.getMessageFromCode(activity!!, err_code)
                                        )
                                    }
                                    // This runs for both a filled and an empty player list, so the
                                    // signed-in player's summary is always filled on success.
                                    val loginPlayerData = json.getJSONObject("loginPlayerData")
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_PlayerName_TextView).setText(loginPlayerData.getString("player_name"))
                                    // getString turns numeric counts into text, because setText
                                    // with an Int would be read as a resource id.
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_ChallengeCount_TextView).setText(loginPlayerData.getString("completed_quizzes"))
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_WinCount_TextView).setText(loginPlayerData.getString("correct_answers"))
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_IconRank_TextView).setText(loginPlayerData.getString("rank"))
                                    // With an empty image URL the icon view keeps whatever it
                                    // already shows.
                                    if(loginPlayerData.getString("player_image").toString().equals("")){

                                    }

                                    else{
                                        Glide.with(activity)
                                            .load(loginPlayerData.getString("player_image"))
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .error(R.drawable.default_user_icon)
                                            .into(rootView!!.findViewById<CircleImageView>(R.id.levelBasedDetails_Icon_IMG)) // imageview object
                                    }

                                } else {

                                    val err_code =
                                        json["err_code"].toString()

                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                        .setVisibility(View.GONE);
                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                        .setVisibility(View.GONE);
                                    rootView!!.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout).setVisibility(View.VISIBLE);
                                    rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView).setVisibility(View.GONE);
                                    rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)
                                        .setText(
                                            ErrorCodes.getMessageFromCode(
                                                activity!!,
                                                err_code
                                            )
                                        )
                                }
                            }
                        } catch (e: Exception) {
                            println("LevelBasedDetail_Catch_Error===>$e")
                        }

                    } else {
                        // A response that is not a JSONObject gets only this toast, and the JSON
                        // branch above is skipped.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }

                })
            } catch (e: Exception) {

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

}
