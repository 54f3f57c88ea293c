/*
 * Shows a list of cricket fixtures and results fetched from a server, with a spinner that filters
 * the list by country. onCreateView fills the header counters from Utils and, when a network is
 * available, fills the spinner and posts the fixture request. The response callback parses the
 * "match_schedules" array into matchScheduleModelArrayList. Each spinner selection either shows
 * that full list or builds a filtered copy in matchScheduleModelArrayList_Temp. Both paths render
 * through updateData, and a progress dialog stays up from the moment the request is sent until the
 * callback or the catch closes it.
 */
package com.garmevik.quizcricket.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.MatchScheduleModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.adapters.FixtureResultAdapter

import java.util.ArrayList

import org.json.JSONObject

class FixtureResulFragment : Fragment(), View.OnClickListener {
    lateinit var rootView: View
    /**
     * Created on first use by showProgresDialog and reused for later requests.
     */
    var pDialog: ProgressDialog? = null
    val service_class = VolleyClass()
    val apiController = APIController(service_class)

    private var fixtureResultAdapter: FixtureResultAdapter? = null
    /**
     * Holds the last successful response. It is replaced rather than appended to, so a repeated
     * fetch does not duplicate rows.
     */
    private var matchScheduleModelArrayList = ArrayList<MatchScheduleModel>()
    /**
     * Rebuilt from scratch on every selection other than "All".
     */
    private var matchScheduleModelArrayList_Temp = ArrayList<MatchScheduleModel>()
    /**
     * Spinner entries, in display order. Index 0 means no filter. Any other entry is compared by
     * exact, case-sensitive equals against team names; for example, position 4 ("India") keeps
     * matches where team_1_name or team_2_name is "India".
     */
    val stringArray = arrayOf(
        "All",
        "England",
        "Australia",
        "Bangladesh",
        "India",
        "New Zealand",
        "Pakistan",
        "South Africa",
        "Sri Lanka",
        "Afghanistan",
        "West Indies"
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_fixture_result, container, false)

        rootView.findViewById<TextView>(R.id.nuggets_textview_fixtureResult).text =
            Utils.readNougats(activity!!).toString()

        rootView.findViewById<TextView>(R.id.fixtureResult_totalpoints_tv).text =
            Utils.readTScore(activity!!).toString()

        rootView.findViewById<AppCompatImageView>(R.id.fixturesResultd_BackArrow_IMG)
            .setOnClickListener(this)

        // Offline, the spinner gets no adapter and no request is sent; only a toast appears.
        if (Utils.isNetworkConnected(activity!!)) {
            setCountryNamesforSpinner()
            fixtureResultData()
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

        // This listener is attached even when offline.
        rootView.findViewById<Spinner>(R.id.filter_By_Country_SP).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Position 0 ("All") shows the full list unchanged.
                    if (position == 0) {
                        updateData(matchScheduleModelArrayList)
                    } else {
                        matchScheduleModelArrayList_Temp = ArrayList()
                        // Filters whatever full list is loaded when the selection happens. A
                        // selection made before the response arrives yields an empty list.
                        for (i in 0..(matchScheduleModelArrayList.size - 1)) {

                            Log.e("TAG", "LLL===>" +
                                    (stringArray[position].equals(matchScheduleModelArrayList[i]
                                        .team_1_name))
                            )
                            if (stringArray[position].equals(
                                    matchScheduleModelArrayList[i]
                                        .team_1_name))
                            {
                                matchScheduleModelArrayList_Temp.add(matchScheduleModelArrayList[i])
                                Log.e("TAG", "matchScheduleModelArrayList_Temp===>" +
                                        matchScheduleModelArrayList_Temp.size
                                )
                            } else if (stringArray[position].equals(
                                    matchScheduleModelArrayList[i]
                                        .team_2_name)) {
                                matchScheduleModelArrayList_Temp.add(matchScheduleModelArrayList[i])
                            }
                        }
                        updateData(matchScheduleModelArrayList_Temp)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        return rootView
    }

    /**
     * The same item layout is used for both the closed spinner and its drop-down rows.
     */
    private fun setCountryNamesforSpinner() {
        val adapter = ArrayAdapter(
            activity!!,  // context
            R.layout.spinner_choose_challenge_item,  // Layout
            stringArray
        ) // Array

        // Assign adapter to Spinner
        adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item)
        rootView.findViewById<Spinner>(R.id.filter_By_Country_SP).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun fixtureResultData() {
        val url: String = Config.getFixtureResult
        showProgresDialog()
        var jsonObject=JSONObject()
        jsonObject.put("","")
        try {
            // The callback handles only JSONObject results. Any other result just closes the
            // dialog.
            apiController.post(url,jsonObject ){
                if (it is JSONObject) {
                    val jsonObj= JSONObject(it.toString())
                    if (!it.equals("")) {
                        // Rows are built only when "status" equals "success"; any other status
                        // shows the no-response toast instead.
                        if (jsonObj.get("status").equals("success")) {
                            dismissProgressDialog()
                            Log.e("TAG", "FixtureResult_Data" + jsonObj.toString())
                            val matchScheduleJsonArr=jsonObj.getJSONArray("match_schedules")
                            val matchCount = matchScheduleJsonArr.length()
                            // A fresh list, so a reload replaces earlier data rather than adding
                            // to it.
                            matchScheduleModelArrayList = ArrayList()
                            // Each array element is turned back into JSON text and passed to the
                            // MatchScheduleModel constructor.
                            for (i in 0..(matchCount - 1)) {
                                matchScheduleModelArrayList.add(
                                    MatchScheduleModel(matchScheduleJsonArr[i].toString()
                                    )
                                )
                            }
                            // Renders the full list without applying the spinner's current
                            // selection.
                            updateData(matchScheduleModelArrayList)
                        } else {
                            dismissProgressDialog()
                            Toast.makeText(
                                activity, activity!!.getString(
                                    R.string.No_response_from_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        dismissProgressDialog()
                    }
                } else {
                    dismissProgressDialog()
                }
            }
        } catch (e: Exception) {
            // The dialog cannot be cancelled by the user, so it must be closed here when the
            // request call throws.
            dismissProgressDialog()
            Log.e("TAG", "DashBoard_Catch   " + e)
        }
    }

    /**
     * The parameter shadows the field, so this shows whichever list is passed in, full or
     * filtered. An empty list empties the screen.
     */
    private fun updateData(matchScheduleModelArrayList: ArrayList<MatchScheduleModel>) {
            rootView.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView)
                .setHasFixedSize(true)
            val llm = LinearLayoutManager(activity)
            llm.orientation = LinearLayoutManager.VERTICAL
            rootView.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView).layoutManager = llm
            rootView.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView).itemAnimator =
                DefaultItemAnimator()
            // Builds a new adapter on every call instead of updating the old one, passing the
            // fragment as the second argument.
            fixtureResultAdapter = FixtureResultAdapter(matchScheduleModelArrayList, this)
            rootView.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView).adapter =
                fixtureResultAdapter
            fixtureResultAdapter!!.notifyDataSetChanged()
    }

    /**
     * Only the back arrow registers this fragment as its click listener, so every other id is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fixturesResultd_BackArrow_IMG -> {
                activity!!.onBackPressed()
            }
            else -> {
            }
        }
    }

    private fun showProgresDialog() {
        // Created only once; later calls show the same dialog again.
        if (pDialog == null) {
            pDialog = ProgressDialog(activity)
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.isIndeterminate = false
            // Not cancelable, so the dialog stays until dismissProgressDialog runs.
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }

    private fun dismissProgressDialog() {
        // The null check covers a dismiss before any show, and the isShowing check makes repeated
        // dismiss calls harmless.
        if (pDialog != null) {
            if (pDialog!!.isShowing) pDialog!!.dismiss()
        }
    }
}
