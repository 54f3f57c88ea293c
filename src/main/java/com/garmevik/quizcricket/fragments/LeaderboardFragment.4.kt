package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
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
import com.garmevik.quizcricket.adapters.OwnPaceDetailAdapter
import com.garmevik.quizcricket.models.LeaderboardDetail
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyInterface
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import org.json.JSONObject

class LeaderboardFragment : Fragment(), View.OnClickListener {

    var mProgressDialog: ProgressDialog? = null

    /**
     * The cast throws ClassCastException when the fragment is created if service_class is not a
     * VolleyInterface.
     */
    private val apiController = APIController(service_class as VolleyInterface)
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null

    var topic_id = ""
    private var leadersListDetail = ArrayList<LeaderboardDetail>()


    // Loads the own-pace leaderboard for the world cup or daily quiz tab and fills its views.
    private fun getWorldCup_DailyQuiz(topicId: String, typeTag: String, recycleViewWorldDaily: RecyclerView?, noDataLayout: LinearLayout) {

        // Without a connection, no request is sent and only a toast is shown. activity!! throws if
        // the fragment is not attached.
        if (Utils.isNetworkConnected(activity!!)) {

            val url = Config.getOwnPaceDetailsUrl

            val params = JSONObject()
            params.put("topic_id", topicId)
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))

            val request = "topic_id@@@$topic_id@@@@@player_id" + Utils.readCredentials(activity!!)

            println(request)

            // The dialog is kept in a field so that the response callback can dismiss it.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

            try {

                apiController.post(url, params) { response ->

                    if (response is JSONObject) {

                        // The dialog is dismissed only if it was created and is still on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }


                        // This is a separate parsed copy of the response, and it is the one all
                        // fields below are read from.
                        val obj = JSONObject(response.toString())

                        Log.d("GetWorld", "WorldCup_DailyQuiz $response")
                        // activity!! and rootView!! throw if the fragment lost them before the
                        // response arrived. This try turns that into a printed message.
                        try {
                            if (!response.equals("")) {
                                // Kotlin == calls equals, so this matches only when "status" is
                                // the string "success". A missing key throws and goes to the
                                // catch.
                                if (obj.get("status") == "success") {

                                    if (typeTag.equals("worldCup")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.VISIBLE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.VISIBLE

                                    } else if (typeTag.equals("dailyQuiz")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.VISIBLE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.VISIBLE

                                    }

                                    // getJSONObject throws if "fact_info" is absent. That ends the
                                    // handler after the tab layouts above were already made
                                    // visible, and the player fields and list are left untouched.
                                    val factObj = obj.getJSONObject("fact_info")

                                    // The fact text and display time are saved before the player
                                    // data is read, so they are stored even if later fields fail
                                    // to parse.
                                    Utils.saveFactoids_Text(activity!!, factObj.getString("fact_text"))
                                    Utils.saveFactoids_Time(activity!!, factObj.getInt("display_time"))


                                    // Without "loginPlayerData" the tab is hidden and the no-data
                                    // view is shown, even if "playersData" has rows.
                                    if (obj.has("loginPlayerData")) {

                                        val logininfo = obj.getJSONObject("loginPlayerData")

                                        if (typeTag.equals("worldCup")) {
                                            rootView!!.findViewById<TextView>(R.id.ownPace_WorldCup_PlayerName_TextView).text = logininfo.getString("player_name")
                                            rootView!!.findViewById<TextView>(R.id.ownPaceDetail_WorldCupCount_TextView).text = logininfo.getString("completed_quizzes")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_WorldCup_WinCount_TextView).text = logininfo.getString("correct_answers")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_WorldCup_IconRank_TextView).text = logininfo.getString("rank")


                                            // When the image value is empty, Glide is not called,
                                            // and the icon keeps whatever it showed before.
                                            if (logininfo.getString("player_image").toString() != "") {
                                                // RESULT caches the decoded, transformed image on
                                                // disk. The default user icon replaces it if loading
                                                // fails.
                                                Glide.with(activity).load(logininfo.getString("player_image"))
                                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                        .error(R.drawable.default_user_icon)
                                                        .into(rootView!!.findViewById<CircleImageView>(R.id.ownPace_WorldCup_Icon_IMG))

                                            }

                                        } else if (typeTag.equals("dailyQuiz")) {
                                            rootView!!.findViewById<TextView>(R.id.ownPace_DailyQuiz_PlayerName_TextView).text = logininfo.getString("player_name")
                                            rootView!!.findViewById<TextView>(R.id.ownPaceDetail_DailyQuizCount_TextView).text = logininfo.getString("completed_quizzes")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_DailyQuiz_WinCount_TextView).text = logininfo.getString("correct_answers")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_DailyQuiz_IconRank_TextView).text = logininfo.getString("rank")


                                            if (logininfo.getString("player_image").toString() != "") {
                                                Glide.with(activity).load(logininfo.getString("player_image"))
                                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                        .error(R.drawable.default_user_icon)
                                                        .into(rootView!!.findViewById<CircleImageView>(R.id.ownPace_DailyQuiz_Icon_IMG))

                                            }
                                        }
                                        // getJSONArray throws if "playersData" is missing, and the
                                        // catch below swallows it. The shared array is replaced on
                                        // every successful response.
                                        LeadeBoardOwnPaceDetails = obj.getJSONArray("playersData")

                                        if (LeadeBoardOwnPaceDetails.length() > 0) {

                                            println("ArraySizeOwnPace ===>" + LeadeBoardOwnPaceDetails.toString())
                                            val arrayListSize = LeadeBoardOwnPaceDetails.length()

                                            // A fresh list is made for each response so that rows
                                            // from an earlier response are not kept. The adapters
                                            // are built over this list.
                                            leadersListDetail = ArrayList()
                                            var detail: LeaderboardDetail? = null

                                            // The RecyclerView setup below runs once per row, and
                                            // each pass attaches a new adapter over the same
                                            // growing list. With five rows, five adapters are
                                            // built, and the last one shows all five.
                                            for (i in 0 until arrayListSize) {
                                                val details = LeadeBoardOwnPaceDetails.getJSONObject(i)
                                                detail = LeaderboardDetail()
                                                detail.player_image = details.getString("player_image")
                                                detail.player_name = details.getString("player_name")
                                                // getInt throws if a row's value is not numeric. The
                                                // catch below then stops the loop, but rows added
                                                // before it are already attached and shown. For
                                                // example, if the third of five rows fails, two rows
                                                // are displayed.
                                                detail.rank = details.getInt("rank")
                                                detail._id = details.getString("_id")
                                                detail.player_id = details.getString("player_id")
                                                detail.topic_id = details.getString("topic_id")
                                                detail.completed_quizzes = details.getInt("completed_quizzes")
                                                detail.correct_answers = details.getInt("correct_answers")
                                                detail.__v = details.getInt("__v")

                                                leadersListDetail.add(detail)

                                                // Only "worldCup" and "dailyQuiz" change any views.
                                                // For any other tag, rows are parsed but nothing is
                                                // displayed.
                                                if (typeTag.equals("worldCup")) {
                                                    recycleViewWorldDaily!!.visibility = View.VISIBLE
                                                    noDataLayout.visibility = View.GONE
                                                    // This tells the RecyclerView that adapter changes
                                                    // do not alter its own size, so it skips a re-layout
                                                    // of itself.
                                                    recycleViewWorldDaily!!.setHasFixedSize(true)
                                                    // One span in a vertical staggered grid lays the
                                                    // rows out as a single-column list.
                                                    gaggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                                    recycleViewWorldDaily.layoutManager = gaggeredGridLayoutManager
                                                    recycleViewWorldDaily.itemAnimator = DefaultItemAnimator()

                                                    ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Free_Play_Detsil")
                                                    recycleViewWorldDaily.adapter = ownPaceDetailAdapter
                                                    ownPaceDetailAdapter!!.notifyDataSetChanged()

                                                } else if (typeTag.equals("dailyQuiz")) {
                                                    recycleViewWorldDaily!!.visibility = View.VISIBLE
                                                    noDataLayout.visibility = View.GONE
                                                    recycleViewWorldDaily!!.setHasFixedSize(true)
                                                    gaggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                                    recycleViewWorldDaily.layoutManager = gaggeredGridLayoutManager
                                                    recycleViewWorldDaily.itemAnimator = DefaultItemAnimator()

                                                    ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Free_Play_Detsil")
                                                    recycleViewWorldDaily.adapter = ownPaceDetailAdapter
                                                    ownPaceDetailAdapter!!.notifyDataSetChanged()

                                                }
                                            }
                                        } else {
                                            // An empty player list hides the whole tab, including
                                            // the player summary set just above, not only the
                                            // list.
                                            if (typeTag.equals("worldCup")) {
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.GONE
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.GONE
                                                recycleViewWorldDaily!!.visibility = View.GONE
                                                noDataLayout.visibility = View.VISIBLE
                                            } else if (typeTag.equals("dailyQuiz")) {
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.GONE
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.GONE
                                                recycleViewWorldDaily!!.visibility = View.GONE
                                                noDataLayout.visibility = View.VISIBLE
                                            }
                                        }
                                    } else {
                                        if (typeTag.equals("worldCup")) {
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.GONE
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.GONE
                                            noDataLayout.visibility = View.VISIBLE
                                            recycleViewWorldDaily!!.visibility = View.GONE
                                        } else if (typeTag.equals("dailyQuiz")) {
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.GONE
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.GONE
                                            noDataLayout.visibility = View.VISIBLE
                                            recycleViewWorldDaily!!.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    if (typeTag.equals("worldCup")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.GONE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.GONE
                                        noDataLayout.visibility = View.VISIBLE
                                        recycleViewWorldDaily!!.visibility = View.GONE
                                    } else if (typeTag.equals("dailyQuiz")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.GONE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.GONE
                                        noDataLayout.visibility = View.VISIBLE
                                        recycleViewWorldDaily!!.visibility = View.GONE
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            println("===>>>$e")
                        }
                    } else {

                        // Any response that is not a JSONObject produces only this toast, and no
                        // view is changed.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                println("===www>>>$e")
            }

        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }


}
