package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.DashboardDataAdapter
import com.garmevik.quizcricket.models.MessagesModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.ItemClickSupport
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.fragments.FixtureResulFragment
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DashboardFragment : Fragment(), View.OnClickListener {
    lateinit var rootView: View
    var pDialog: ProgressDialog? = null
    private var mAdapter: DashboardDataAdapter? = null
    lateinit var dash_mAdView: AdView

    private var notificationsList: ArrayList<MessagesModel> = ArrayList()

    val service_class: VolleyClass = VolleyClass()
    val apiController: APIController = APIController(service_class)

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)


        val mAdView = rootView.findViewById<AdView>(R.id.dashboard_View_adView)
        Utils.loadAd(mAdView, this.activity!!)

        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.e("TAG", "onLoad1   ")
            }


            override fun onAdFailedToLoad(errorCode: Int) {
                Log.e("TAG", "onLoad2  $errorCode")
            }

            override fun onAdOpened() {
                Log.e("TAG", "onLoad3   ")
            }


            override fun onAdLeftApplication() {

                Log.e("TAG", "onLoad4   ")
            }


            override fun onAdClosed() {

                Log.e("TAG", "onLoad5   ")
            }

            override fun onAdClicked() {}
        }

        rootView.findViewById<View>(R.id.dashbaord_layout_playquiz).bringToFront()

        rootView.findViewById<View>(R.id.edit_dashboard_imageview).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashboard_cirular_profile_image).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashbaord_layout_playquiz).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashboard_buy_nuggets_imageview).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashboard_totalpoints_tv).setOnClickListener(this)
        rootView.findViewById<View>(R.id.db_nuggets_IM).setOnClickListener(this)
        rootView.findViewById<View>(R.id.fixture_Result_LL).setOnClickListener(this)


        println("dashbaord_DeviceToken   " + Utils.readDeviceToken(this.activity!!))

        rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).setHasFixedSize(true)

        // use a linear layout manager
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView)
                .setLayoutManager(mLayoutManager)
        rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView)
                .setItemAnimator(DefaultItemAnimator())

        ItemClickSupport.addTo(rootView.findViewById<View>(
                R.id.dashboard_Messages_RecyclerView) as RecyclerView)
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                        val intent = Intent(this@DashboardFragment.activity, HomePageActivity::class.java)
                        intent.putExtra("type", "inbox")
                        startActivity(intent)
                        this@DashboardFragment.activity!!.finish()
                    }
                })

        return rootView
    }

    override fun onClick(v: View?) {

        when (v!!.id) {


            R.id.dashbaord_layout_playquiz -> (activity as HomePageActivity).openNewChildFragment(
                    "StartQuizFragment")


            R.id.dashboard_buy_nuggets_imageview -> AlertDialog.Builder(this.activity!!)
                    .setTitle(R.string.alert_title).setMessage(R.string.Buy_nuggets_alert)
                    .setPositiveButton(R.string.No) { di, _ -> di.dismiss() }
                    .setNegativeButton(R.string.Yes) { dialog, _ ->
                        dialog.dismiss()
                        (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
                    }.setCancelable(true).show()



            R.id.edit_dashboard_imageview -> (activity as HomePageActivity).openNewChildFragment(
                    "CreateProfileFragment")


            R.id.dashboard_cirular_profile_image -> (activity as HomePageActivity).openNewChildFragment(
                    "CreateProfileFragment")


            R.id.dashboard_totalpoints_tv -> {
                val info = HistoryFragment()
                Utils.saveAddFragment_Flag(this.activity!!, "points_tab")
                FragmentReplacing.attachFragment(this.activity!!.supportFragmentManager, info)
            }


            R.id.db_nuggets_IM -> {
                val nuggetsObj = HistoryFragment()
                Utils.saveAddFragment_Flag(this.activity!!, "nuggets_tab")
                FragmentReplacing.attachFragment(this.activity!!.supportFragmentManager, nuggetsObj)
            }


            R.id.fixture_Result_LL -> {
                rootView.findViewById<TextView>(R.id.fixture_Result_TextView).setTextColor(ContextCompat.getColor(this.activity!!,
                        R.color.Level_Select_Grey))

                val newFragment = FixtureResulFragment()
                FragmentReplacing.attachFragment(this.activity!!.supportFragmentManager, newFragment)
            }
        }

    }

    @Throws(JSONException::class)
    fun prepare_notifications_data() {

        if (Utils.isNetworkConnected(this.activity!!)) {
            val url = Config.getPlayerUnReadMessages
            val json: JSONObject = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(this.activity!!))
            try {
                apiController.post(url, json) { response ->
                    if (response is JSONObject) {
                        val jsonNews = JSONObject(response.toString())
                        Log.d("getPlayerMessages ", " $response")
                        try {
                            if (!response.equals("")) {
                                if (jsonNews.get("status").equals("success")) {
                                    Log.d("getPlayerMessages ", "Get_Player Response: $response")
                                    if (jsonNews.toString().contains("unread_msgs_count")) {
                                        Log.e("TAG", "unread_msgs_count   " + jsonNews.getInt("unread_msgs_count"))
                                        val unreadCount = jsonNews.getInt("unread_msgs_count")
                                        if (unreadCount > 0) {
                                            Utils.saveUnReadMsgCount(this.activity!!, jsonNews.getInt("unread_msgs_count"))
                                            this.activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                                    .setText(Utils.readUnReadMsgCount(this.activity!!).toString())
                                            this.activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                                    .setVisibility(View.VISIBLE)
                                        } else {
                                            Utils.saveUnReadMsgCount(this.activity!!, 0)
                                            this.activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                                    .setVisibility(View.GONE)
                                        }
                                    }

                                    val messagesArray: JSONArray = jsonNews.getJSONArray("data")
                                    val message_size = messagesArray.length()
                                    notificationsList = ArrayList()
                                    for (i in 0 until message_size) {
                                        notificationsList.add(MessagesModel.fromJson(messagesArray.getJSONObject(i)))
                                    }

                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView)
                                            .setHasFixedSize(true)

                                    // use a linear layout manager
                                    val maLayoutManager = LinearLayoutManager(activity)
                                    maLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView)
                                            .setLayoutManager(maLayoutManager)
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView)
                                            .itemAnimator = DefaultItemAnimator()

                                    mAdapter = DashboardDataAdapter(notificationsList, this)
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView)
                                            .adapter = mAdapter
                                    mAdapter!!.notifyDataSetChanged()
                                } else {
                                    val err_code = response.get("err_code").toString()
                                    Log.e("Tag", "DashBoard_Errr===>$err_code")
                                    view!!.findViewById<View>(R.id.no_dataMessage_TextView)
                                            .visibility = View.VISIBLE
                                    view!!.findViewById<View>(R.id.dashboard_Messages_RecyclerView)
                                            .visibility = View.GONE

                                    view!!.findViewById<TextView>(R.id.no_dataMessage_TextView)
                                            .text = ErrorCodes.getMessageFromCode(this.activity!!, err_code)

                                    if (jsonNews.getInt("unread_msgs_count") > 0) {
                                        Utils.saveUnReadMsgCount(this.activity!!, jsonNews.getInt("unread_msgs_count"))
                                        this.activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                                .setText(Utils.readUnReadMsgCount(this.activity!!).toString())
                                        this.activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                                .setVisibility(View.VISIBLE)
                                    } else {
                                        Utils.saveUnReadMsgCount(this.activity!!, 0)
                                        this.activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                                .setVisibility(View.GONE)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            println("MessagesException====>$e")
                        }
                    }
                }
            } catch (e: Exception) {
                println("MessagesException====>$e")
            }
        }
    }

    override fun onResume() {
        println("onResume")
        populate_user_data()
        super.onResume()
    }

    private fun populate_user_data() {

        if (!Utils.read_auth_token(this.activity!!).equals("")) {
            val url = Config.registration_step_two + "/" +
                    Utils.read_auth_token(this.activity!!)
            showProgresDialog()

            if (Utils.isNetworkConnected(this.activity!!)) {
                try {
                    apiController.get_request(url) { response ->
                        // A player who left before the reply has no screen to show it on.
                        if (activity == null) return@get_request
                        if (response is JSONObject) {

                            val jsonNews = JSONObject(response.toString())

                            if (!response.equals("")) {
                                if (jsonNews.get("status").equals("success")) {
                                    dismissProgressDialog()
                                    Log.e("TAG", "DashBoard_Response" + jsonNews.toString())

                                    if (jsonNews.toString().contains("nuggets")) {
                                        Utils.saveNougats(this.context!!, jsonNews.getInt("nuggets"))
                                    }

                                    if (jsonNews.toString().contains("total_player_points")) {
                                        Utils.saveTScore(this.context!!, jsonNews.getInt("total_player_points"))
                                    }

                                    val jsonResponse = jsonNews.getJSONObject("data")
                                    val jsonLocation = jsonResponse.getJSONObject("location")

                                    (rootView.findViewById<View>(R.id.tv_Playername_dashboard) as TextView)
                                            .setText(jsonResponse.getString("player_name"))
                                    Utils.saveUserDisplayname(this.activity!!,
                                            jsonResponse.getString("player_name"))
                                    rootView.findViewById<TextView>(R.id.dashboard_totalpoints_tv)
                                            .setText(jsonResponse.getString("player_name"))

                                    (rootView.findViewById<View>(R.id.nuggets_textview_dashboard) as TextView)
                                            .setText(jsonNews.get("nuggets").toString())

                                    if (jsonResponse.toString().contains("reference_code"))
                                        Utils.saveReferenceCode(this.activity!!,
                                                jsonResponse.getString("reference_code"))
                                    else
                                        Utils.saveReferenceCode(this.activity!!, "")

                                    if (jsonLocation.toString().contains("location_name")) {
                                        (rootView.findViewById<View>(R.id.tv_location_dashboard) as TextView)
                                                .setText(jsonLocation.getString("location_name"))
                                    } else {
                                        (rootView.findViewById<View>(R.id.tv_location_dashboard) as TextView)
                                                .setText("")
                                    }
                                    Log.e("TAG", "ProfileImage   " + jsonResponse.getString("player_image"))
                                    Utils.saveUserDisplayImage(this.activity!!,
                                            jsonResponse.getString("player_image"))

                                    if (jsonResponse.getString("player_image").isNotEmpty()) {
                                        Glide.with(activity)
                                                .load(jsonResponse.getString("player_image"))
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .into(rootView.findViewById<View>(
                                                        R.id.dashboard_cirular_profile_image) as CircleImageView)
                                    }

                                    if (jsonResponse.toString().contains("last_login")) {
                                        val lastlogin = jsonResponse.getString("last_login")

                                        Log.e("TAG", "LastLogin===>$lastlogin")
                                        if (lastlogin != null &&
                                                !lastlogin.equals("null") &&
                                                !lastlogin.equals("") &&
                                                lastlogin.length > 1) {
                                            (rootView.findViewById<View>(
                                                    R.id.dashboard_lastlogin_layoutparent) as LinearLayout)
                                                    .visibility = View.VISIBLE
                                            (rootView.findViewById<View>(
                                                    R.id.dashboard_lastlogin_textview) as TextView)
                                                    .text = Utils.uTCToLocal(jsonResponse.getString(
                                                    "last_login"))
                                        } else {
                                            (rootView.findViewById<View>(
                                                    R.id.dashboard_lastlogin_layoutparent) as LinearLayout)
                                                    .visibility = View.INVISIBLE
                                            (rootView.findViewById<View>(
                                                    R.id.dashboard_lastlogin_textview) as TextView)
                                                    .text = this.activity!!.resources.getString(
                                                    R.string.not_available)
                                        }
                                    } else {
                                        (rootView.findViewById<View>(
                                                R.id.dashboard_lastlogin_layoutparent) as LinearLayout)
                                                .visibility = View.INVISIBLE
                                        (rootView.findViewById<View>(R.id.dashboard_lastlogin_textview) as TextView)
                                                .text = this.activity!!.resources.getString(R.string.not_available)
                                    }

                                    rootView.findViewById<TextView>(R.id.dashboard_totalpoints_tv).text = jsonNews.optInt("total_player_points", Utils.readTScore(this.activity!!)).toString()


                                    this.prepare_notifications_data()


                                } else {
                                    dismissProgressDialog()
                                    Toast.makeText(activity,
                                            this.activity!!.getString(R.string.No_response_from_server),
                                            Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                dismissProgressDialog()
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }

                } catch (e: Exception) {
                    dismissProgressDialog()
                    Log.e("TAG", "DashBoard_Catch   " + e)
                }

            } else {
                dismissProgressDialog()
                Toast.makeText(activity, this.activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showProgresDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog(activity)
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.isIndeterminate = false
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }

    private fun dismissProgressDialog() {
        if (pDialog != null)
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): DashboardFragment {
            val fragment = DashboardFragment()
            return fragment
        }
    }
}
