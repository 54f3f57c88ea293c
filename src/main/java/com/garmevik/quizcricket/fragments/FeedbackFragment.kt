/*
 * Shows a feedback form whose name and email fields are locked and filled from the player's server
 * profile, and posts the form to the feedback endpoint. onCreateView routes every click to this
 * fragment's onClick and starts the profile fetch. A submit click first rebuilds feedbackTypes
 * from the check boxes, then runs perform_validations, then sendFeedback, so validation always
 * sees the current selection. Every method finds its views through rootview, and sendFeedback
 * shares mProgressDialog with its reply callback so the callback can close the dialog.
 */
package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.DialogHelper
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.Validation
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdView

import org.json.JSONObject

class FeedbackFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView, so the click handler, validation and both server callbacks work
     * only after the view is created.
     */
    lateinit var rootview: View
    /**
     * Kept in a field so the post callback, which runs after sendFeedback returns, can dismiss it.
     */
    var mProgressDialog: ProgressDialog? = null
    val service_class = VolleyClass()
    /**
     * Used only for the profile request; sendFeedback builds its own controller for the post.
     */
    val apiController = APIController(service_class)

    /**
     * Holds the labels of the checked boxes, rebuilt on each submit and sent as feedback_type.
     */
    var feedbackTypes: ArrayList<String> = ArrayList<String>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_feedback, container, false)
        Utils.loadAd(rootview.findViewById<AdView>(R.id.admob_feedback), activity!!)

        rootview.findViewById<ImageView>(R.id.feedback_buy_nuggets_imageview).setOnClickListener(this)
        rootview.findViewById<TextView>(R.id.feedback_textview_submit).setOnClickListener(this)
        rootview.findViewById<ImageView>(R.id.img_feedback_back).setOnClickListener(this)
        rootview.findViewById<TextView>(R.id.feedback_totalscore_tv).setOnClickListener(this)
        rootview.findViewById<LinearLayout>(R.id.feedBack_Nuggets_IM).setOnClickListener(this)
        // Both counters show stored values. The profile callback saves newer values but does not
        // update these TextViews, so they appear only when the view is created again.
        rootview.findViewById<TextView>(R.id.feedback_totalscore_tv).text = Utils.readTScore(activity!!).toString()
        rootview.findViewById<TextView>(R.id.nuggets_textview_feedback).text = Utils.readNougats(activity!!).toString()

        // The name and email cannot be typed in. They are filled only by populate_user_data, and
        // if they stay empty, the name length check in perform_validations blocks every submit.
        rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).isEnabled =
                false
        rootview.findViewById<EditText>(R.id.feedback_name_EditText).isEnabled =
                false
        populate_user_data()
        return rootview
    }

    override fun onClick(v: View?) {
        // Only the five views registered above call this, each matched by its id.
        when (v!!.id) {
            // The cast throws ClassCastException if the host activity is not a HomePageActivity.
            R.id.feedback_buy_nuggets_imageview -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }
            R.id.feedback_textview_submit -> {
                // Cleared first so labels from an earlier submit do not pile up. Labels are added
                // in the order of these checks, so ticking Ease of use and Aesthetics gives
                // [Aesthetics, Ease of use].
                feedbackTypes.clear()
                if (rootview.findViewById<CheckBox>(R.id.feeback_checkBox_General_Quality).isChecked) {
                    feedbackTypes.add("General Quality")
                }
                if (rootview.findViewById<CheckBox>(R.id.feeback_checkBox_aesthetics).isChecked) {
                    feedbackTypes.add("Aesthetics")
                }

                if (rootview.findViewById<CheckBox>(R.id.feeback_checkBox_ease_of_use).isChecked) {
                    feedbackTypes.add("Ease of use")
                }
                if (perform_validations()) {
                    sendFeedback()
                }

            }
            R.id.img_feedback_back-> {
                activity!!.onBackPressed()
            }
            // Opens the history screen. This branch and the next differ only in the flag saved
            // just before: "points_tab" here, "nuggets_tab" there.
            R.id.feedback_totalscore_tv-> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "points_tab")
                com.garmevik.quizcricket.utils.FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    fragment
                )
            }
            R.id.feedBack_Nuggets_IM-> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "nuggets_tab")
                com.garmevik.quizcricket.utils.FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    fragment
                )
            }
        }
    }

    /**
     * Runs the checks in a fixed order, shows one alert for the first failure, and returns false.
     * It returns true only when every check passes, which makes it the only gate before
     * sendFeedback.
     */
    private fun perform_validations(): Boolean {


        if (!Validation.validatetext(rootview.findViewById<EditText>(R.id.feedback_name_EditText).text.toString())) {
            DialogHelper.ShowAlertDialog(
                 activity!!,
                activity!!.getString(R.string.more_page_feedback_name_hint),
                activity!!.getString(R.string.DisplayNameError),
                resources.getString(R.string.OK)

            )
            return false
        }
        // The length is measured untrimmed, so a name of two letters plus two spaces passes.
        if (rootview.findViewById<EditText>(R.id.feedback_name_EditText).text.toString().length < 4) {
            DialogHelper.ShowAlertDialog(
                activity!!,
                activity!!.getString(R.string.more_page_feedback_name_error),
                activity!!.getString(R.string.DisplayNameError),
                resources.getString(R.string.OK)

            )
            return false
        }
        if (!Validation.validateEmail(rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).text.toString() )) {
            DialogHelper.ShowAlertDialog(
                activity!!,
                activity!!.getString(R.string.more_page_feedback_email_error),
                activity!!.getString(R.string.Email_Error),
               resources.getString(R.string.OK)

            )
            return false
        }

        // Relies on feedbackTypes having been rebuilt by the submit click just before this call.
        if (feedbackTypes.size < 1) {
            DialogHelper.ShowAlertDialog(
                activity!!,
                activity!!.getString(R.string.more_page_feedback_checkbox_error),
                "",
                resources.getString(R.string.OK)

            )
            return false
        }
        // A message of only spaces passes this check but fails the trimmed check below.
        if (rootview.findViewById<EditText>(R.id.feedback_message_EditText).text.toString() == "") {
            DialogHelper.ShowAlertDialog(
                activity!!,
                activity!!.getString(R.string.more_page_feedback_Message_hint),
                "",
                resources.getString(R.string.OK)

            )
            return false
        }
        // Trimmed length must be at least 4, so "abc " gives 3 and is rejected, while "abcd"
        // passes.
        if (rootview.findViewById<EditText>(R.id.feedback_message_EditText).text.toString().trim().length < 4) {
            DialogHelper.ShowAlertDialog(
                activity!!,
                activity!!.getString(R.string.more_page_feedback_Message_error),
                "",
                resources.getString(R.string.OK)

            )
            return false
        }
        return true
    }

    /**
     * Sends the form as a JSON body. When offline it shows a toast and sends nothing; otherwise it
     * shows a progress dialog until the reply arrives.
     */
    private fun sendFeedback() {

        val saveFeedback = Config.saveFeedback

        val controller = APIController(VolleyClass())
        val body = JSONObject().apply {
            put("name", rootview.findViewById<EditText>(R.id.feedback_name_EditText).text.toString())
            put("email", rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).text.toString())
            // The list's toString gives one string, not a JSON array. For example, General Quality
            // plus Ease of use becomes "[General Quality, Ease of use]".
            put("feedback_type", feedbackTypes.toString())
            put("details", rootview.findViewById<EditText>(R.id.feedback_message_EditText).text.toString())
        }
        println("feedbackTypes.toString()@@@" + feedbackTypes.toString())

        // Checked before the dialog is created, so an offline submit never leaves a dialog open.
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog = Utils.showProgressDialog(
                activity!!,
                activity!!.getString(R.string.Loading_please_wait)
            )

            // Any exception thrown by the post call itself is swallowed with no message to the
            // user.
            try {

                controller.post(saveFeedback, body) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                    println("saveFeedback: $response")
                    // A player who left before the reply has no screen to show it on.
                    if (activity == null) return@post
                    // A null or empty reply shows nothing.
                    if (response != null && !response.equals("")) {

                        // Both outcomes show the message mapped from err_code; only success resets
                        // the message and the boxes, leaving General Quality as the one checked box.
                        if (response.get("status").equals("success")) {
                            // Both branches read err_code and let ErrorCodes turn it into the
                            // toast text.
                            val err_code = response.get("err_code").toString()
                            val errorMsg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                            // Name and email are kept because they come from the profile.
                            rootview.findViewById<EditText>(R.id.feedback_message_EditText).setText("")
                            rootview.findViewById<CheckBox>(R.id.feeback_checkBox_General_Quality).isChecked = true
                            rootview.findViewById<CheckBox>(R.id.feeback_checkBox_ease_of_use).isChecked = false
                            rootview.findViewById<CheckBox>(R.id.feeback_checkBox_aesthetics).isChecked = false


                        } else {
                            val err_code = response.get("err_code").toString()
                            val errorMsg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()

                        }
                    }

                }


            } catch (e: Exception) {

            }

        } else {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    /**
     * Runs only when readCredentials returns a non-empty string. It loads the player's profile
     * with a GET whose URL ends in the auth token.
     */
    private fun populate_user_data() {

        if (Utils.readCredentials(activity!!) != "") {

            // For example, a token "t1" gives Config.registration_step_two followed by "/t1".
            val url = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    apiController.get_request(url) { response ->
                        // A player who left before the reply has no screen to show it on.
                        if (activity == null) return@get_request

                        // Replies that are not JSONObjects are ignored, with no toast.
                        if (response is JSONObject) {

                            // Parses a fresh copy of the reply from its text. All the reads below
                            // use this copy.
                            val responseObject = JSONObject(response.toString())
                            Log.e("TAG", "FeedBack_Res===>" + response)
                            if (!response.equals("")) {
                                if (responseObject.get("status") != null) {
                                    // On success it stores nuggets and total_player_points, then
                                    // fills the locked fields from data.player_name and
                                    // data.auth.email. Any other status shows a no-response toast.
                                    if (responseObject.get("status").equals("success")) {

                                        Utils.saveNougats(
                                            activity!!,
                                            responseObject.getInt("nuggets")
                                        )

                                        Utils.saveTScore(
                                            activity!!,
                                            responseObject.getInt("total_player_points")
                                        )


                                        val responseData = responseObject.getJSONObject("data")
                                        val responseAuth = responseData.getJSONObject("auth")
                                        rootview.findViewById<EditText>(R.id.feedback_name_EditText).setText(responseData.getString("player_name"))
                                        rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext)
                                            .setText(responseAuth.getString("email"))


                                    } else {

                                        Toast.makeText(
                                            activity,
                                            activity!!.getString(R.string.No_response_from_server),
                                            Toast.LENGTH_SHORT
                                        ).show()

                                    }
                                }

                            }
                        }
                    }
                } catch (e: Exception) {

                }

            } else {
                // Offline, the fields stay unfilled, so submit will fail validation.
                Toast.makeText(
                    activity,
                    activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"


        /**
         * Returns a new fragment with no arguments set.
         */
        fun newInstance(): FeedbackFragment {
            return FeedbackFragment()
        }


    }
}
