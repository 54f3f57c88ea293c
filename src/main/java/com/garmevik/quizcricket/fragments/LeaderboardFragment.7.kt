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
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.Level
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Leaderboard screen that lists the categories the user has played, with each category's level,
 * filled from a single API call.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    var mProgressDialog: ProgressDialog? = null
    private val apiController: APIController

    private var llm: LinearLayoutManager? = null
    lateinit var rootView: View
    var adapter: LeaderBoardLevelBasedAdapter? = null
    var gridModelArrayList: ArrayList<Level>? = null

    init {
        apiController = APIController(service_class)
    }


    /********
     * API caller for Getting categories by credentials
     */
    private fun getLevelCategories() {
        (rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)).setText(
            Utils.readNougats(
                activity!!
            ).toString()
        )
        (rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)).setText(
            Utils.readTScore(
                activity!!
            ).toString()
        )
        val path: String
        (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).visibility =
            LinearLayout.VISIBLE
        // The request is only made when a network is available. Every activity!! here throws if
        // the fragment is no longer attached.
        if ((Utils.isNetworkConnected(activity!!))) {
            // The path is getPlayedCategories, then "/", then the stored credentials, so each
            // response is specific to the user.
            path = Config.getPlayedCategories + "/" + Utils.readCredentials(
                activity!!
            )
            // The credentials part of the path is left out of the log
            Log.w("getLevelCategories", "Path" + Config.getPlayedCategories + "/")

            // The dialog shown here is dismissed in every callback branch: a non-JSONObject reply,
            // a parse exception, and both status outcomes.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.get_request(path) { data ->
                    if (data is JSONObject) {
                        var jsonobject: JSONObject?
                        jsonobject = JSONObject(data.toString())

                        if (mProgressDialog != null && mProgressDialog!!.isShowing())
                            mProgressDialog!!.dismiss()
                        Log.d("Get_categories ", "Get_categories Response: " + data.toString())
                        try {
                            if (!data.equals("")) {
                                // Only a status of exactly "success" fills the list. Any other
                                // value is treated as an error and reads err_code.
                                if (jsonobject!!.get("status").equals("success")) {
                                    Log.d("Get_categories ", "Get_categories Response: " + data.toString())
                                    (rootView.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout)).visibility =
                                        LinearLayout.GONE
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).visibility =
                                        LinearLayout.VISIBLE
                                    (rootView.findViewById(R.id.level_ChooseCategory_Details) as RecyclerView).visibility =
                                        LinearLayout.GONE
                                    val jsonArray: JSONArray
                                    jsonArray = jsonobject.getJSONArray("data")

                                    // An empty "data" array gives an empty range below, so the
                                    // adapter still gets attached, just with no rows.
                                    val Array_length = jsonArray.length()
                                    gridModelArrayList = ArrayList()
                                    // 0..Array_length - 1 covers every index. With a length of 3,
                                    // i takes the values 0, 1 and 2.
                                    for (i in 0..Array_length - 1) {
                                        val `object`: JSONObject
                                        `object` = jsonArray.getJSONObject(i)
                                        val checkInOutList: Level
                                        checkInOutList = Level()
                                        checkInOutList.category_icon = `object`.getString("category_icon")
                                        checkInOutList.name = `object`.getString("name")
                                        // The server's level_number is stored as user_level.
                                        checkInOutList.user_level = `object`.getInt("level_number")
                                        checkInOutList.category_id = `object`.getInt("category_id")
                                        checkInOutList.category_color = `object`.getString("category_color")
                                        gridModelArrayList!!.add(checkInOutList)
                                    }
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setHasFixedSize(
                                        true
                                    )
                                    // A new layout manager is created for each response, because
                                    // one LinearLayoutManager cannot be attached to two
                                    // RecyclerViews.
                                    llm = LinearLayoutManager(activity)
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setLayoutManager(
                                        llm
                                    )
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setItemAnimator(
                                        DefaultItemAnimator()
                                    )
                                    adapter = LeaderBoardLevelBasedAdapter(
                                        this@LeaderboardFragment,
                                        gridModelArrayList!!
                                    )
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setAdapter(
                                        adapter
                                    )
                                    adapter!!.notifyDataSetChanged()

                                } else {
                                    (rootView.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout)).visibility =
                                        LinearLayout.VISIBLE
                                    val code: String
                                    // toString() accepts err_code whether it arrives as a number
                                    // or a string. If the key is missing, get throws and the catch
                                    // below handles it.
                                    code = jsonobject.get("err_code").toString()
                                    (rootView.findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView)).visibility =
                                        TextView.VISIBLE
                                    (rootView.findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)).visibility =
                                        TextView.VISIBLE
                                    (rootView.findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)).setText(
                                        ErrorCodes.getMessageFromCode(
                                            activity!!,
                                            code
                                        )
                                    )

                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).visibility =
                                        LinearLayout.GONE
                                    (rootView.findViewById(R.id.level_ChooseCategory_Details) as RecyclerView).visibility =
                                        LinearLayout.GONE
                                    (rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)).visibility =
                                        LinearLayout.GONE
                                    (rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)).visibility =
                                        LinearLayout.GONE

                                }
                            }

                        } catch (e: Exception) {
                            // Parse and view errors inside the callback are swallowed here. The
                            // only recovery is closing the dialog.
                            if (mProgressDialog != null && mProgressDialog!!.isShowing()) mProgressDialog!!.dismiss()
                        }

                    } else {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing()) mProgressDialog!!.dismiss()
                    }

                }
            } catch (e: Exception) {
                // This catches exceptions thrown while issuing the request. Exceptions from the
                // callback only reach here if it runs on the same call.
                Log.e("getLevelCategories", "Exception" + e)

            }
        } else {
            // Offline, no request is made. The dismiss below only affects a dialog left over from
            // an earlier call.
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
            if (mProgressDialog != null && mProgressDialog!!.isShowing())
                mProgressDialog!!.dismiss()
        }
    }


}
