/*
 * Fills a RecyclerView list of cricket fixture rows in a daily popup and lets a row start a quiz.
 * onCreateViewHolder inflates one row layout, and itemViewdata looks up its views once.
 * onBindViewHolder then writes the date, title, team names, scores and flags from the model at
 * that position, and uses match_flag to pick the status text, colours and play-button visibility.
 * A click on the play button checks the network, shows a progress dialog and posts to the facts
 * endpoint through apiController. On a success status the callback saves fact, match, topic and
 * game settings through Utils, opens PlayquizActivity and finishes the host activity.
 */
package com.garmevik.quizcricket.views.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.StartQuizFragment
import com.garmevik.quizcricket.models.MatchScheduleModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * Binds each MatchScheduleModel into a popup result row. The fragment supplies resources, the
 * activity Glide loads through and the host Context for the play action.
 */
class DailyPopUpFixtureResultAdapter(var matchScheduleModelArrayList: ArrayList<MatchScheduleModel>, var startQuizFragment:StartQuizFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val service_class = VolleyClass()
    /**
     * Shared by every row's play button; each click sends its own post through this one
     * controller.
     */
    val apiController = APIController(service_class)
    /**
     * One dialog slot shared by all rows. It stays null until the first click, and each click
     * replaces it with a new dialog, so the dismiss calls below act on the most recent one.
     */
    var mProgressDialog: ProgressDialog?=null
    /**
     * Despite its name this holds the fragment, not a Context. Code below reaches the Context
     * through context!!.context, Resources through context!!.resources and the activity for Glide
     * through context!!.activity. The context!!.context!! calls throw if the fragment has no
     * Context.
     */
    var context: StartQuizFragment? = startQuizFragment
    override fun getItemCount(): Int {
        // The row count follows the list's current size, and an empty list shows no rows. Changes
        // to the list appear only after a RecyclerView notify call.
        return matchScheduleModelArrayList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself. parent is still
        // passed so the layout's params are read against it.
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.dailyquiz_popup_result_item, parent, false)
        // Every position gets this same holder type whatever viewType is, so the type check in
        // onBindViewHolder always holds.
        return itemViewdata(v)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is itemViewdata){
            val viewdata = holder
            // For match_day "Wednesday" and a match_date of month 6 day 5, this reads "Wednesday,
            // 06/05". A null match_date throws at the !! before anything else in the row is set.
            viewdata.PopUp_Date.text = matchScheduleModelArrayList!!.get(position).match_day +", "+userTimeStamp(matchScheduleModelArrayList!!.get(position).match_date!!)
            // Joins fixed text with match_format and match_number. A format of "ODI" and number
            // "12" gives "Cricket World Cup ODI 12 of 48", and a null field prints as "null".
            viewdata.PopUp_ODI_Name.text = "Cricket World Cup " +matchScheduleModelArrayList!!.get(position).match_format +" "+matchScheduleModelArrayList!!.get(position).match_number +" of 48"
            // Names are shown as they come and are also matched against margin below to choose
            // colours.
            viewdata.PopUp_team_one_Name.text = matchScheduleModelArrayList!!.get(position).team_1_name
            viewdata.PopUp_team_two_Name.text = matchScheduleModelArrayList!!.get(position).team_2_name
            // The "score(overs)" form is used when all four fields are non-empty. For example,
            // "245/6" and "50" give "245/6(50)". Otherwise each team with overs still gets them in
            // brackets, and "245/6" with empty overs shows "245/6".
            if (matchScheduleModelArrayList!!.get(position).team_1_score != "" && matchScheduleModelArrayList!!.get(position).team_1_overs != "" &&  matchScheduleModelArrayList!!.get(position).team_2_score != "" && matchScheduleModelArrayList!!.get(position).team_2_overs != "") {
                viewdata.PopUp_team_one_Score.text = matchScheduleModelArrayList!!.get(position).team_1_score + "(" + matchScheduleModelArrayList!!.get(position).team_1_overs + ")"
                viewdata.PopUp_team_Two_Score.text = matchScheduleModelArrayList!!.get(position).team_2_score + "(" + matchScheduleModelArrayList!!.get(position).team_2_overs + ")"
            } else {
                viewdata.PopUp_team_one_Score.text = matchScheduleModelArrayList!!.get(position).team_1_score + (if (matchScheduleModelArrayList!!.get(position).team_1_overs != "") "(" + matchScheduleModelArrayList!!.get(position).team_1_overs + ")" else "")
                viewdata.PopUp_team_Two_Score.text =  matchScheduleModelArrayList!!.get(position).team_2_score + (if (matchScheduleModelArrayList!!.get(position).team_2_overs != "") "(" + matchScheduleModelArrayList!!.get(position).team_2_overs + ")" else "")
            }
            // Glide.with(activity) ties these loads to the host activity's lifecycle.
            Glide.with(context!!.activity).load(matchScheduleModelArrayList!!.get(position).team_1_flag).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewdata.PopUp_team_one_IMG)
            Glide.with(context!!.activity).load(matchScheduleModelArrayList!!.get(position).team_2_flag).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewdata.PopUp_team_two_IMG)
            // Flag 0 shows the stadium name with no play button and black team text. Flag 1 shows
            // the margin and the play button. Flag 2 shows the margin with no play button and
            // black team text.
            if (matchScheduleModelArrayList!!.get(position).match_flag == 0) {
                // Each handled flag sets the button, the status text and all four team colours
                // because rows are recycled. A match_flag other than 0, 1 or 2 sets none of them,
                // so such a row keeps what the last row bound to this holder left.
                viewdata.PopUp_fixtureResult_PlayButton.setVisibility(View.GONE)
                viewdata.PopUp_matchOver_Name.text = matchScheduleModelArrayList!!.get(position).match_stadium
                viewdata.PopUp_matchOver_Name.setTextColor(context!!.resources.getColor(R.color.header_blue))
                // margin and team_1_name must be non-null here, since the !! calls throw before
                // any colour is set.
                if (matchScheduleModelArrayList!!.get(position).margin!!.contains(matchScheduleModelArrayList!!.get(position).team_1_name!!)) {
                    viewdata.PopUp_team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                } else {
                    viewdata.PopUp_team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                }
            } else if (matchScheduleModelArrayList!!.get(position).match_flag == 1) {
                viewdata.PopUp_fixtureResult_PlayButton.setVisibility(View.VISIBLE)
                viewdata.PopUp_matchOver_Name.text = matchScheduleModelArrayList!!.get(position).margin
                viewdata.PopUp_matchOver_Name.setTextColor(context!!.resources.getColor(R.color.black))
                // contains is case-sensitive. With team_1_name "India" and margin "India won by 5
                // wickets", team one's name and score turn black and team two's turn
                // startquiz_text_bg. A margin with "india" in lower case, or one naming only team
                // two, gives the reverse.
                if (matchScheduleModelArrayList!!.get(position).margin!!.contains(matchScheduleModelArrayList!!.get(position).team_1_name!!)) {
                    viewdata.PopUp_team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_two_Name.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                    viewdata.PopUp_team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_Two_Score.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                } else {
                    viewdata.PopUp_team_one_Name.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                    viewdata.PopUp_team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_one_Score.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                    viewdata.PopUp_team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                }
            } else if (matchScheduleModelArrayList!!.get(position).match_flag == 2) {
                viewdata.PopUp_fixtureResult_PlayButton.setVisibility(View.GONE)
                viewdata.PopUp_matchOver_Name.text = matchScheduleModelArrayList!!.get(position).margin
                viewdata.PopUp_matchOver_Name.setTextColor(context!!.resources.getColor(R.color.header_blue))
                if (matchScheduleModelArrayList!!.get(position).margin!!.contains(matchScheduleModelArrayList!!.get(position).team_1_name!!)) {
                    viewdata.PopUp_team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                } else {
                    viewdata.PopUp_team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    viewdata.PopUp_team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                }
            }

            // Fetches a cricket fact, stores the quiz settings and opens the quiz screen
            viewdata.PopUp_fixtureResult_PlayButton.setOnClickListener(object : View.OnClickListener{
                // A new listener is set on every bind and replaces the old one. It captures
                // position as it was at bind time, and the list is read at that index again when
                // the response arrives.
                override fun onClick(p0: View?) {
                    // Without a connection no request or dialog is made; the else branch shows a
                    // toast.
                    if (Utils.isNetworkConnected(context!!.context!!)) {
                        val url = Config.get_all_cricket_facts
                        // Shown before the post. The callback closes it as soon as any response
                        // arrives, and the outer catch closes it if building or sending the
                        // request throws.
                        mProgressDialog = Utils.showProgressDialog(context!!.context!!, context!!.context!!.getString(R.string.Loading_please_wait))
                        try {
                            val jsonObject = JSONObject()
                            // The only field in the object posted to Config.get_all_cricket_facts.
                            jsonObject.put("quiz_app_type", "cricket_app")
                            // The callback gets a nullable JSONObject. A null response fails the
                            // is-check and goes to the No_response_from_server toast.
                            apiController.post(url, jsonObject, fun(response: JSONObject?) {
                                if (response is JSONObject) {
                                    if (mProgressDialog != null) {
                                        if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                                    }
                                    var dataJsonResponse: JSONObject? = null
                                    // This copy, parsed again from the response text, shadows the
                                    // request object of the same name. The status, data and
                                    // err_code reads below use it.
                                    val jsonObject = JSONObject(response.toString())
                                    Log.d("getFriendsDetails_pfd", " $response")
                                    try {
                                        if (!response.equals("")) {
                                            // get throws JSONException when status is missing.
                                            // That lands in the catch below, which only logs, so
                                            // the user sees no message while the dialog is already
                                            // closed.
                                            val status = jsonObject["status"]
                                            // Settings are saved and the quiz screen opened only
                                            // when status equals "success". Any other status
                                            // shows its message and leaves the user on this
                                            // screen with the dialog already closed.
                                            if (status.equals("success")) {
                                                Log.d("Get_Friends ", "getFriendsDetails Response: $response")
                                                // optJSONObject gives null when data is missing or
                                                // not an object, which selects the fallback text and
                                                // a display time of 6.
                                                dataJsonResponse = jsonObject.optJSONObject("data")
                                                // These two saves run before data is read, so a
                                                // later throw still leaves the tag and match_id
                                                // stored.
                                                Utils.saveFactoidTag(context!!.context!!,"FIXTURE_RESULT_Daily_PopUp")
                                                Utils.saveMatchID(context!!.context!!, matchScheduleModelArrayList!!.get(position).match_id!!)
                                                if (dataJsonResponse !=null){
                                                    // getString and getInt throw if fact_text or
                                                    // display_time is missing or cannot be converted.
                                                    // The catch then logs, and the quiz screen is not
                                                    // opened.
                                                    Utils.saveFactoids_Text(context!!.context!!,dataJsonResponse!!.getString("fact_text"))
                                                    Utils.saveFactoids_Time(context!!.context!!,dataJsonResponse!!.getInt("display_time"))
                                                }else{
                                                    Utils.saveFactoids_Text(context!!.context!!,context!!.context!!.resources.getString(R.string.factoids_desc_text))
                                                    Utils.saveFactoids_Time(context!!.context!!,6)
                                                }
                                                Utils.saveplaygameformat(context!!.context!!, "OwnPace_WCFRD")
                                                Utils.saveSelectedCategory(context!!.context!!,"OwnPace_Random")
                                                // topic_id is turned into text with toString, so a
                                                // null id is saved as "null".
                                                Utils.saveTopicId(context!!.context!!,matchScheduleModelArrayList!!.get(position).topic_id.toString())
                                                Log.e("TAG", "JJJJ===>" + matchScheduleModelArrayList!!.get(position).topic_id.toString())
                                                Utils.saveFlag(context!!.context!!,"")
                                                // All the Utils saves above run before this, so they
                                                // are stored by the time PlayquizActivity is
                                                // started.
                                                val intent = Intent(context!!.context!!.applicationContext, PlayquizActivity::class.java)
                                                // After the quiz starts, the host is cast to
                                                // HomePageActivity and finished, which removes it
                                                // from the back stack. A host of another type throws
                                                // ClassCastException, which the inner catch logs
                                                // after the quiz has already started.
                                                context!!.context!!.startActivity(intent)
                                                (context!!.context as HomePageActivity).finish()
                                            } else {
                                                // err_code is read with get, so a missing code
                                                // throws and is caught without a toast. Otherwise
                                                // ErrorCodes maps its text form to the message,
                                                // shown with the clicked view's Context.
                                                Toast.makeText(p0!!.context, ErrorCodes.getMessageFromCode(p0.context, jsonObject["err_code"].toString()), Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                    } catch (ex1: Exception) {
                                        Log.e("TAG", "randomQuestion_Catch   $ex1")
                                    }

                                } else {
                                    Toast.makeText(p0!!.context, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                    if (mProgressDialog != null) {
                                        if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                                    }
                                }
                            }
                            )
                        } catch (ex1: Exception) {
                            // Catches throws from building the request or from post itself. Errors
                            // inside the callback are handled by the inner catch.
                            Log.e("TAG", "randomQuestion1_Catch   $ex1")
                            if (mProgressDialog != null) {
                                if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                            }
                        }
                    } else {
                        Toast.makeText(context!!.context!!, context!!.context!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                        // No dialog is created on this path, so the check can only close one still
                        // showing from an earlier click.
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                        }
                    }

                }
            })

        }
    }

    /**
     * Parses the pattern yyyy-MM-dd'T'HH:mm:ss.SSS in the device's default time zone and returns
     * two-digit month/day. For example, month 6 day 5 gives "06/05". A date in another form is
     * returned as it came.
     */
    fun userTimeStamp(cdate: String): String? {
        // Built on each call with the default locale and time zone. parse reads from the start of
        // the text and ignores anything after the milliseconds, so a trailing "Z" still parses but
        // is not treated as UTC.
        val pdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        var date: Date? = null
        try {
            date = pdf.parse(cdate)
        } catch (e: ParseException) {
            e.printStackTrace()
            return cdate
        }
        // Formatting uses the same default zone as parsing, so month and day match the text's own
        // fields. parse either returns a Date or throws, and a throw has already returned above.
        val pdfDate: SimpleDateFormat = SimpleDateFormat("MM/dd")
        return pdfDate.format(date).toString()
    }


    companion object {
        val VIEW_ITEM = 1
        val VIEW_FOOTER = 2
    }

    /**
     * Inner, so each holder keeps a reference to the adapter. The views are found once when the
     * row is inflated and reused on every bind. A missing id, or a view of another type, throws at
     * its cast.
     */
    inner class itemViewdata(v: View): RecyclerView.ViewHolder(v){
        var PopUp_ODI_Name: TextView = v.findViewById<View>(R.id.PopUp_ODI_Name) as TextView
        var PopUp_team_one_IMG:ImageView = v.findViewById<View>(R.id.PopUp_team_one_IMG) as ImageView
        var PopUp_team_one_Name: TextView = v.findViewById<View>(R.id.PopUp_team_one_Name) as TextView
        var PopUp_team_two_IMG:ImageView = v.findViewById<View>(R.id.PopUp_team_two_IMG) as ImageView
        var PopUp_team_two_Name:TextView = v.findViewById<View>(R.id.PopUp_team_two_Name) as TextView
        var PopUp_Date: TextView = v.findViewById<View>(R.id.PopUp_Date) as TextView
        var PopUp_team_one_Score:TextView = v.findViewById<View>(R.id.PopUp_team_one_Score) as TextView
        var PopUp_team_Two_Score:TextView = v.findViewById<View>(R.id.PopUp_team_Two_Score) as TextView
        var PopUp_matchOver_Name:TextView = v.findViewById<View>(R.id.PopUp_matchOver_Name) as TextView
        var PopUp_fixtureResult_PlayButton: TextView = v.findViewById<View>(R.id.PopUp_fixtureResult_PlayButton) as TextView


    }

}
