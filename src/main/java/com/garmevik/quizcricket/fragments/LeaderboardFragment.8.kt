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
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.LeaderboardAdapter
import com.garmevik.quizcricket.models.Leaderboard
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import org.json.JSONObject

// Loads the own-pace leaderboard over the network, shows or hides the related views,
// and fills the leaderboard list and adapter.
// Used here, declared elsewhere in this class:
//   private val service_class: VolleyClass
class LeaderboardFragment : Fragment(), View.OnClickListener {

    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var mAdapter: LeaderboardAdapter? = null
    var mProgressDialog: ProgressDialog? = null
    lateinit var rootView: View
    private var leadersList = ArrayList<Leaderboard>()
    private val apiController = APIController(service_class)

    private fun getOwnPace() {
        // These two counters are filled before the connectivity check, so they are set even when
        // offline and no request is made.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard).text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).text = Utils.readTScore(activity!!).toString()
        if (Utils.isNetworkConnected(activity!!)) {
            // The auth token is appended as the last path segment of the own-pace endpoint.
            val URL = Config.getOwnPace + "/" + Utils.read_auth_token(activity!!)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                // Only a JSONObject response is parsed. Any other response type only shows a
                // toast.
                apiController.get_request(URL) { response ->
                    when (response) {
                        is JSONObject -> {
                            // The dialog is dismissed before parsing, so it closes even if parsing
                            // throws below.
                            if (mProgressDialog != null && mProgressDialog!!.isShowing()) {
                                mProgressDialog!!.dismiss()
                            }
                            val jsonObject = JSONObject(response.toString())
                            Log.d("Get_OwnPace ", "Get_OwnPace Response: " + response)
                            try {
                                if (!response.equals("")) {
                                    // A missing "status" key throws here and lands in the catch
                                    // below. A status other than "success" shows the no-data
                                    // layout instead of the list.
                                    if (jsonObject.get("status").equals("success")) {
                                        Log.d("Get_OwnPace ", "Get_OwnPace Response: " + response)
                                        val data = jsonObject.getJSONArray("data")
                                        // The list is rebuilt on every load, so repeated calls do
                                        // not append duplicate rows.
                                        leadersList = ArrayList()
                                        if (data.length() > 0) {
                                            // With data present, the summary list and tabs are
                                            // shown and the detail list is hidden.
                                            rootView.findViewById<TextView>(R.id.ownPaceDetails_NoDataFound_TextView).visibility = View.GONE
                                            rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.VISIBLE
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.VISIBLE

                                            // Each entry must carry all four keys with the
                                            // expected types. One bad entry throws, and the
                                            // adapter setup below is skipped.
                                            for (i in 0..(data.length() - 1)){
                                                val Leaderboard_obj_details = data.getJSONObject(i)
                                                val leaderboard = Leaderboard()

                                                leaderboard.category_id = (Leaderboard_obj_details.getString("category_id"))

                                                leaderboard.level_number =(Leaderboard_obj_details.getInt("level_number"))

                                                leaderboard.correct_answers = (Leaderboard_obj_details.getInt("correct_answers"))

                                                leaderboard.topic_name = (Leaderboard_obj_details.getString("topic_name"))

                                                leadersList.add(leaderboard)

                                            }

                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setHasFixedSize(true)
                                            // A span count of 1 with vertical orientation gives a
                                            // single-column list.
                                            gaggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setLayoutManager(gaggeredGridLayoutManager)
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setItemAnimator(DefaultItemAnimator())

                                            // A new adapter is bound to the freshly built list on
                                            // each successful load.
                                            mAdapter = LeaderboardAdapter(leadersList, activity!!)
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setAdapter(mAdapter)
                                            mAdapter!!.notifyDataSetChanged()
                                        } else {
                                            // With empty data, the tabs keep their current
                                            // visibility. Only a non-success status hides them.
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                            rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                        }
                                    } else {
                                        // A non-success status also hides the tabs, unlike the
                                        // empty-data case.
                                        rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("TAG", "OwnPace_Catch1 " + e)
                            }
                        }
                        else -> {
                            Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            // When offline, no request is made and no progress dialog is shown.
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

}
