/*
 * Shows a two-column grid of categories, fetched again on each onResume. The grid is filled
 * through LevelCategoriesAdapter. getCategories replaces gridModelArrayList on success and sets a
 * new adapter over it. On failure it shows the error text in level_noData_TextView. The click
 * listener, attached once in onCreateView, reads gridModelArrayList at click time. It stores the
 * chosen entry's category id, level, fact text, display time and the "level_fact" tag before
 * starting PlayquizActivity and finishing this activity.
 */
package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.LevelCategoriesAdapter
import com.garmevik.quizcricket.models.Level
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.ItemClickSupport
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.PlayquizActivity

import org.json.JSONObject

/**
 * Level-based play: every category with the player's level in it (getAllCategories). Choosing one
 * stores the category, that level and the category's factoid for PlayquizActivity's level_fact
 * path, which initiates the level quiz after the factoid.
 */
class LevelFragment : Fragment() {
    /**
     * Set in onCreateView. The network callback in getCategories writes into it later, so the view
     * must be inflated before the first load.
     */
    lateinit var rootView: View
    var mProgressDialog: ProgressDialog? = null
    /**
     * Replaced by each successful load. The click handler indexes it by the clicked position, so
     * it must be the same list the current adapter shows.
     */
    private var gridModelArrayList = ArrayList<Level>()

    val service_class = VolleyClass()
    /**
     * Requests go through this fragment's own APIController, built over a new VolleyClass.
     */
    val apiController = APIController(service_class)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_level, container, false)
        // Two cells per row.
        rootView.findViewById<RecyclerView>(R.id.level_category_RecyclerView).layoutManager = GridLayoutManager(activity, 2)

        // The listener is added once per view. Because it reads gridModelArrayList when clicked,
        // not when added, it always sees the latest load.
        ItemClickSupport.addTo(rootView.findViewById<RecyclerView>(R.id.level_category_RecyclerView))
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                        val level = gridModelArrayList[position]
                        Utils.saveLevel_category_id(activity!!, level.category_id)
                        // user_level, filled from the reply's level_number, is stored as the level
                        // to play.
                        Utils.saveLevel_level_number(activity!!, level.user_level)
                        // fact_text comes from getString during the load, so it is set for every
                        // entry built there.
                        Utils.saveFactoids_Text(activity!!, level.fact_text!!)
                        Utils.saveFactoids_Time(activity!!, level.display_time)
                        Utils.saveFactoidTag(activity!!, "level_fact")
                        startActivity(Intent(activity!!.applicationContext, PlayquizActivity::class.java))
                        // Finishing the host activity means closing PlayquizActivity does not
                        // return to this grid.
                        activity!!.finish()
                    }
                })
        return rootView
    }

    override fun onResume() {
        // The load runs on every resume, so coming back to this screen reloads the categories and
        // the player's levels.
        getCategories()
        super.onResume()
    }

    /**
     * Loads the categories in the shape LeaderboardFragment's getLevelCategories reads, with each
     * category's factoid: level_number is the level the player is on in it.
     */
    private fun getCategories() {
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            // The path is Config.getCategories, a slash, then whatever Utils.readCredentials
            // returns. For example, a stored value "abc" gives getCategories followed by "/abc".
            val path = Config.getCategories + "/" + Utils.readCredentials(activity!!)
            apiController.get_request(path) { response: JSONObject ->
                if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                if (response.get("status").equals("success")) {
                    // A fresh list is built rather than cleared. The old adapter keeps its own
                    // list until the new adapter replaces it below.
                    gridModelArrayList = ArrayList()
                    val jsonArray = response.getJSONArray("data")
                    // When data is empty the range 0..-1 has no steps. The grid gets an empty
                    // adapter and the no-data text stays hidden.
                    for (i in 0..jsonArray.length() - 1) {
                        val category = jsonArray.getJSONObject(i)
                        // Level's arguments go in the order icon, name, level, category id,
                        // colour, fact text, display time.
                        gridModelArrayList.add(Level(category.getString("category_icon"), category.getString("name"),
                                category.getInt("level_number"), category.getInt("category_id"),
                                category.getString("category_color"), category.getString("fact_text"),
                                category.getInt("display_time")))
                    }
                    rootView.findViewById<TextView>(R.id.level_noData_TextView).visibility = View.GONE
                    rootView.findViewById<RecyclerView>(R.id.level_category_RecyclerView).adapter =
                            LevelCategoriesAdapter(gridModelArrayList)
                } else {
                    // On failure the no-data text shows the message for err_code. The grid keeps
                    // whatever adapter it had before.
                    rootView.findViewById<TextView>(R.id.level_noData_TextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.level_noData_TextView).text =
                            ErrorCodes.getMessageFromCode(activity!!, response.get("err_code").toString())
                }
            }
        } else {
            // When offline, only a toast appears; the grid and the no-data text are left
            // unchanged.
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }
}
