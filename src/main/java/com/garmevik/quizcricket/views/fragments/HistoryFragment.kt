/*
 * Shows a paged history of nuggets or points events in two tabs, with a banner ad and the totals
 * read from Utils above the list. onCreateView builds the RecyclerView and picks the opening tab
 * from a stored flag. A tab click sets EVENT_TYPE and resets SKIP_VALUE, and setTabBackGroundColor
 * then restyles the tabs, starts a fresh historyArrayList and calls that tab's first-page loader.
 * Every loader posts to the same history endpoint with an auth token, skip, a limit of 10 and the
 * event type, turns each row of "data" into a HistoryModel, appends it to historyArrayList and
 * hands the list to UpdateArrayData, which attaches a new adapter or shows the no-history message.
 * Scrolling to the end of a full page calls loadMoreData with SKIP_VALUE raised by 10; first pages
 * use a blocking dialog, later pages the inline progressBar.
 */
package com.garmevik.quizcricket.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.HistoryModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.adapters.HistoryAdapter
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.fragment_history.view.*

import org.json.JSONObject

/**
 * The fragment is its own click listener for the two tab rows, and onClick is the only place that
 * assigns EVENT_TYPE, so every request made after a tab click carries that tab's event type.
 */
class HistoryFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the rows of the tab now shown; it is replaced by a new empty list on every tab change
     * and handed to each new HistoryAdapter.
     */
    private var historyArrayList: ArrayList<HistoryModel> = ArrayList<HistoryModel>()
    /**
     * Assigned in onCreateView and used by every other method to reach views, so none of them may
     * run before it is set; reading an unset lateinit property throws.
     */
    lateinit var rootView: View
    private var historyAdapter: HistoryAdapter? = null
    /**
     * Position of the last row on screen, refreshed on each scroll-state change and used by the
     * paging test there.
     */
    var lastVisibleItem: Int = 0
    var totalItemCount: Int = 0
    /**
     * Created on first use by showProgresDialog and reused by every later first-page load.
     */
    var pDialog: ProgressDialog? = null

    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    /**
     * Offset sent as skip_value: 0 for a tab's first page, then raised by 10 for each further page
     * the scroll listener asks for; a tab click puts it back to 0.
     */
    var SKIP_VALUE = 0
    /**
     * Raised by one with each extra page request and set back to 1 when the points tab loads its
     * first page.
     */
    var index = 1
    /**
     * Sent as event_type on every request, so it picks which history the shared endpoint returns;
     * it starts as nuggets, matching the default tab.
     */
    var EVENT_TYPE = "nuggets"
    /**
     * Only written into the log lines of the first-page loaders; the request body carries
     * EVENT_TYPE instead.
     */
    var EVENT_TYPE_POINTS = "points"


    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Returns a fragment with no arguments bundle; everything it shows comes from Utils and
         * the server once its view is created.
         */
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_history, container, false)
        // The nuggets banner loads here; onClick later switches between this banner and
        // admob_points.
        var mAdView: AdView = rootView.findViewById(R.id.admob_history)
        Utils.loadAd(mAdView, activity!!)
        historyArrayList = ArrayList()
        rootView.history_RecyclerView.setHasFixedSize(true)
        // Kept as a local so the scroll listener below can read the item count and the last
        // visible position from it.
        var layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.history_RecyclerView.layoutManager = layoutManager
        rootView.history_RecyclerView.itemAnimator = DefaultItemAnimator()
        rootView.histroy_Tab_TextView.isSelected = true
        rootView.nuggets_History_LL.setOnClickListener(this)
        rootView.points_History_LL.setOnClickListener(this)
        // The stored flag picks the opening tab. performClick runs onClick, so EVENT_TYPE,
        // SKIP_VALUE and the banner are set before the fetch; any other flag value bypasses
        // onClick and loads nuggets with the field defaults, leaving both banners as the layout
        // has them.
        if (Utils.readAddFragment_Flag(activity!!).equals("points_tab")) {
            rootView.points_History_LL.performClick()
        } else if (Utils.readAddFragment_Flag(activity!!).equals("nuggets_tab")) {
            rootView.nuggets_History_LL.performClick()
        } else {
            setTabBackGroundColor("nuggets_tab")
        }

        // set scores
        rootView.history_nuggets_textview.text = Utils.readNougats(activity!!).toString()
        // Both totals come from values Utils has stored, not from the history response, and are
        // read once per view creation.
        rootView.history_totalscore_tv.text = Utils.readTScore(activity!!).toString()

        // Pagination on Scroll
        rootView.history_RecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // Paging is tested here, when the scroll state changes, rather than in onScrolled,
            // which only calls the base class.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                totalItemCount = layoutManager.itemCount;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Paging fires only when the last row is visible and the list holds exactly that
                // many rows, and that count is a multiple of 10, the page size sent as
                // "limit_value". For example, 10 rows with row 9 visible asks for skip 10, and 20
                // rows with row 19 visible asks for skip 20. A page of fewer than 10 rows, say 15
                // in all, fails the multiple-of-10 test, so no further requests follow. A page is
                // asked for once: until it arrives, SKIP_VALUE is not below the list size.
                if (historyArrayList.size == lastVisibleItem + 1) {
                    if ((lastVisibleItem + 1) % 10 == 0 && SKIP_VALUE < historyArrayList.size) {
                        rootView.progressBar.visibility = View.VISIBLE
                        index++
                        SKIP_VALUE = SKIP_VALUE + 10
                        // The new offset is passed as an argument; loadMoreData appends its rows
                        // to historyArrayList rather than replacing them.
                        loadMoreData(SKIP_VALUE)
                    }
                } else {
                    // Whenever the last visible row is not the last list row, the inline spinner
                    // is hidden, so scrolling back up hides it even while a page request is
                    // pending.
                    rootView.progressBar.visibility = View.GONE
                }
            }
        })

        return rootView
    }


    /**
     * EVENT_TYPE and SKIP_VALUE must be set before setTabBackGroundColor, because that call starts
     * the first-page request, which reads both fields. A null view throws at v!!; any other id
     * matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.nuggets_History_LL -> {
                EVENT_TYPE = "nuggets"
                SKIP_VALUE = 0
                setTabBackGroundColor("nuggets_tab")
                // Only the chosen tab's banner is visible, and it is reloaded each time that tab
                // is clicked.
                rootView.admob_history.visibility=View.VISIBLE
                rootView.admob_points.visibility=View.GONE
                Utils.loadAd(rootView.admob_history, activity!!)

            }

            R.id.points_History_LL -> {
                EVENT_TYPE = "points"
                SKIP_VALUE = 0
                setTabBackGroundColor("points_tab")
                rootView.admob_history.visibility=View.GONE
                rootView.admob_points.visibility=View.VISIBLE
                Utils.loadAd(rootView.admob_points, activity!!)
            }
        }

    }


    /**
     * Besides restyling, this starts each tab's data: it gives historyArrayList a new empty list,
     * then calls that tab's first-page loader. Any string other than the two tab names does
     * nothing, with no restyle and no request.
     */
    private fun setTabBackGroundColor(type_Of_Tab: String) {
        if (type_Of_Tab.equals("nuggets_tab")) {
            // A new empty list means the nuggets loader, which only appends, starts from zero
            // rows.
            historyArrayList = ArrayList()
            rootView.nuggets_PlainBall_RL.visibility = View.VISIBLE
            rootView.nuggets_Plain_Line_VW.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))

            rootView.points_PlainBall_RL.visibility = View.INVISIBLE
            rootView.points_Plain_Line_VW.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
            rootView.nuggets_History_TextView.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            rootView.histroy_Tab_TextView.text = "Nuggets"
            rootView.points_History_TextView.setTextColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
            getHistoryNugguts()
        } else if (type_Of_Tab.equals("points_tab")) {
            historyArrayList = ArrayList()
            rootView.nuggets_PlainBall_RL.visibility = View.INVISIBLE
            rootView.nuggets_Plain_Line_VW.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))

            rootView.points_PlainBall_RL.visibility = View.VISIBLE
            rootView.points_Plain_Line_VW.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
            rootView.nuggets_History_TextView.setTextColor(ContextCompat.getColor(activity!!, R.color.grey))
            rootView.points_History_TextView.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            rootView.histroy_Tab_TextView.text = "Points"
            getHistoryPoints()
        }

    }

    /**
     * Fetches the page at the given offset for the current EVENT_TYPE and appends it to
     * historyArrayList. The parameter shadows the field of the same name and carries the offset
     * the scroll listener just computed. No dialog is shown; the inline progressBar, made visible
     * by the caller, is hidden on a success or non-success status. Without a network it only shows
     * a toast and sends nothing.
     */
    private fun loadMoreData(SKIP_VALUE: Int) {
        if (Utils.isNetworkConnected(activity!!)) {
            val url = Config.history_Nuggts
            val params = JSONObject()
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            params.put("skip_value", SKIP_VALUE)
            // limit_value is sent as the string "10" while skip_value is a number; this 10 has to
            // match the page size that the scroll listener's multiple-of-10 test and its step of
            // 10 assume.
            params.put("limit_value", "10")
            params.put("event_type", EVENT_TYPE)
            try {
                apiController.post(url, params) {
                    if (it is JSONObject) {
                        // Mind the brackets here, we are making sure the response is valid JSON
                        val response = JSONObject(it.toString())
                        Log.d("TAG", "getNuggetsHistory_Response " + it)
                        try {
                            if (!it.equals("")) {
                                // JSONObject.get throws JSONException when "status" is missing, so
                                // such a response lands in the inner catch and is only logged.
                                if (response.get("status") != null && response.get("status").equals("success")) {
                                    rootView.progressBar.visibility = View.GONE
                                    // A success with an empty data array adds nothing and leaves
                                    // the list as it was; the progress bar has already been hidden
                                    // above.
                                    if (response.getJSONArray("data").length() > 0) {
                                        println("ArraySizeOwnPace ===>" + response.getJSONArray("data").toString())
                                        var i = 0
                                        var Item: JSONObject? = null
                                        while (i < response.getJSONArray("data").length()) {
                                            // getString and getInt throw on a missing key or a
                                            // non-numeric points value, which ends the loop at
                                            // that row; rows added before it stay in the list.
                                            Item = response.getJSONArray("data").getJSONObject(i)
                                            var nughttsModel = HistoryModel()
                                            nughttsModel.timestamp = Item.getString("timestamp")
                                            nughttsModel.quiz_type = Item.getString("quiz_type")
                                            nughttsModel.message_type = Item.getString("message_type")
                                            nughttsModel.points = Item.getInt("points")
                                            historyArrayList.add(nughttsModel)
                                            // Called once per appended row, so a page of 10 rows
                                            // builds and attaches an adapter 10 times, the last
                                            // time with the full list.
                                            UpdateArrayData(historyArrayList)
                                            i++
                                        }
                                    }
                                } else {
                                    rootView.progressBar.visibility = View.GONE
                                }
                            } else {
                                rootView.progressBar.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            Log.e("TAG", "Nuggets_History_nested_Catch===>$e")
                        }
                    }

                }
            } catch (e: Exception) {

                Log.e("TAG", "Nuggets_History_Catch===>$e")
            }
        } else {
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

        }
    }


    /**
     * Loads the first points page, using the EVENT_TYPE that onClick set to points just before. A
     * blocking, non-cancelable dialog is shown before the post and dismissed on any reply or
     * caught exception. A success with rows replaces historyArrayList; every other outcome shows
     * the no-points message and hides the list.
     */
    private fun getHistoryPoints() {
        index = 1
        if (Utils.isNetworkConnected(activity!!)) {
            val url = Config.history_Nuggts
            val params = JSONObject()
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            params.put("skip_value", SKIP_VALUE)
            params.put("limit_value", "10")
            params.put("event_type", EVENT_TYPE)
            Log.w("URL", "getHistorypoints:$url")
            Log.w("URL", "getHistorypoints:parms," + SKIP_VALUE + "," + EVENT_TYPE_POINTS)

            // Shown only after the network check passes; the no-network branch calls dismiss,
            // which does nothing unless a dialog is already showing.
            showProgresDialog()
            try {
                apiController.post(url, params) {
                    if (it is JSONObject) {
                        dismissProgressDialog()
                        // Mind the brackets here, we are making sure the response is valid JSON
                        val response = JSONObject(it.toString())
                        Log.d("TAG", "getNuggetsHistory_Response " + it)
                        try {
                            if (!it.equals("")) {
                                // A success status with an empty data array fails this whole test
                                // and goes to the no-history branch. A missing status or data key
                                // throws into the catch below, which dismisses the dialog and logs
                                // without changing the screen.
                                if (response.get("status") != null && response.get("status").equals("success") && response.getJSONArray("data").length() > 0) {
                                    if (response.getJSONArray("data").length() > 0) {
                                        println("ArraySizeOwnPace ===>" + response.getJSONArray("data").toString())
                                        var i = 0
                                        var Item: JSONObject? = null
                                        // The points list is replaced only when data arrives; an
                                        // empty success page takes the no-history branch below.
                                        historyArrayList = ArrayList<HistoryModel>()
                                        while (i < response.getJSONArray("data").length()) {
                                            Item = response.getJSONArray("data").getJSONObject(i)
                                            var nughttsModel = HistoryModel()
                                            nughttsModel.timestamp = Item.getString("timestamp")
                                            nughttsModel.quiz_type = Item.getString("quiz_type")
                                            nughttsModel.message_type = Item.getString("message_type")
                                            nughttsModel.points = Item.getInt("points")
                                            historyArrayList.add(nughttsModel)
                                            UpdateArrayData(historyArrayList)
                                            i++
                                        }
                                        rootView.progressBar.visibility = View.GONE
                                    }
                                } else {
                                    rootView.progressBar.visibility = View.GONE
                                    rootView.history_No_Message_TextView.visibility = View.VISIBLE
                                    rootView.history_No_Message_TextView.text = "No Points History Found."
                                    rootView.history_RecyclerView.visibility = View.GONE
                                    // historyArrayList is already a new list from
                                    // setTabBackGroundColor, so after clear() it is empty and
                                    // UpdateArrayData, seeing size 0, keeps the message showing
                                    // and the list hidden.
                                    historyArrayList.clear()
                                    UpdateArrayData(historyArrayList)
                                }
                            } else {
                                rootView.progressBar.visibility = View.GONE
                                rootView.history_No_Message_TextView.visibility = View.VISIBLE
                                rootView.history_No_Message_TextView.text = "No Points History Found."
                                rootView.history_RecyclerView.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            dismissProgressDialog()
                            Log.e("TAG", "Nuggets_History_nested_Catch===>$e")
                        }
                    } else {
                        dismissProgressDialog()
                    }

                }
            } catch (e: Exception) {
                dismissProgressDialog()
                Log.e("TAG", "Nuggets_History_Catch===>$e")
            }
        } else {
            dismissProgressDialog()
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Loads the first nuggets page. Unlike getHistoryPoints it leaves index alone, appends to
     * historyArrayList rather than replacing it, relying on setTabBackGroundColor having just
     * emptied it, and never touches the inline progressBar.
     */
    private fun getHistoryNugguts() {
        if (Utils.isNetworkConnected(activity!!)) {
            val url = Config.history_Nuggts
            val params = JSONObject()
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            params.put("skip_value", SKIP_VALUE)
            params.put("limit_value", "10")
            params.put("event_type", EVENT_TYPE)
            Log.w("URL", "getHistoryNugguts:$url")
            Log.w("URL", "getHistoryNugguts:parms," + SKIP_VALUE + "," + EVENT_TYPE_POINTS)
            showProgresDialog()
            try {
                apiController.post(url, params) {
                    if (it is JSONObject) {
                        dismissProgressDialog()
                        // Mind the brackets here, we are making sure the response is valid JSON
                        val response = JSONObject(it.toString())
                        Log.d("TAG", "getNuggetsHistory_Response " + it)
                        try {
                            if (!it.equals("")) {
                                if (response.get("status") != null && response.get("status").equals("success") && response.getJSONArray("data").length() > 0) {
                                    if (response.getJSONArray("data").length() > 0) {
                                        println("ArraySizeOwnPace ===>" + response.getJSONArray("data").toString())
                                        var i = 0
                                        var Item: JSONObject? = null
                                        while (i < response.getJSONArray("data").length()) {
                                            Item = response.getJSONArray("data").getJSONObject(i)
                                            var nughttsModel = HistoryModel()
                                            nughttsModel.timestamp = Item.getString("timestamp")
                                            nughttsModel.quiz_type = Item.getString("quiz_type")
                                            nughttsModel.message_type = Item.getString("message_type")
                                            nughttsModel.points = Item.getInt("points")
                                            // Rows are appended, so after setTabBackGroundColor
                                            // empties the list, a first page of 7 rows leaves 7
                                            // items and the scroll listener never pages, since 7
                                            // is not a multiple of 10.
                                            historyArrayList.add(nughttsModel)
                                            UpdateArrayData(historyArrayList)
                                            i++
                                        }
                                    }
                                } else {

                                    // Any status other than "success", or an empty page, replaces
                                    // the list with the no-history message.
                                    rootView.history_No_Message_TextView.visibility = View.VISIBLE
                                    rootView.history_No_Message_TextView.text = "No Nuggets History Found."
                                    rootView.history_RecyclerView.visibility = View.GONE
                                    historyArrayList.clear()
                                    UpdateArrayData(historyArrayList)
                                }
                            } else {
                                rootView.history_No_Message_TextView.visibility = View.VISIBLE
                                rootView.history_No_Message_TextView.text = "No Nuggets History Found."
                                rootView.history_RecyclerView.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            // Any JSON error while parsing lands here; rows added before the
                            // failing one stay on screen.
                            dismissProgressDialog()
                            Log.e("TAG", "Nuggets_History_nested_Catch===>$e")
                        }
                    } else {
                        dismissProgressDialog()
                    }

                }
            } catch (e: Exception) {
                dismissProgressDialog()
                Log.e("TAG", "Nuggets_History_Catch===>$e")
            }
        } else {
            dismissProgressDialog()
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * For a non-empty list this builds a new HistoryAdapter around the given list, passing this
     * fragment, and attaches it to the RecyclerView; for an empty list it only swaps visibility
     * and keeps whatever message text was set last.
     */
    private fun UpdateArrayData(historyArrayList: ArrayList<HistoryModel>) {
        if (historyArrayList != null) {
            if (historyArrayList.size > 0) {
                rootView.history_No_Message_TextView.visibility = View.GONE
                rootView.history_RecyclerView.visibility = View.VISIBLE
                historyAdapter = HistoryAdapter(historyArrayList, this)
                rootView.history_RecyclerView.adapter = historyAdapter
                historyAdapter!!.notifyDataSetChanged()
            } else {
                rootView.history_No_Message_TextView.visibility = View.VISIBLE
                rootView.history_RecyclerView.visibility = View.GONE
            }
        } else {
            rootView.history_No_Message_TextView.visibility = View.VISIBLE
            rootView.history_RecyclerView.visibility = View.GONE
        }
    }

    // show loading dialog
    private fun showProgresDialog() {
        // Only one dialog is ever created and it is reused, so repeated first-page loads don't
        // stack dialogs; setCancelable(false) stops the back key and outside taps from closing it,
        // leaving dismissProgressDialog as the only way to remove it.
        if (pDialog == null) {
            pDialog = ProgressDialog(activity)
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.setIndeterminate(false)
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }

    // Dismiss dialog
    private fun dismissProgressDialog() {
        // Does nothing when the dialog was never created or is not showing, so the no-network and
        // error branches may call it whether or not showProgresDialog ran.
        if (pDialog != null) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }

    }

}
