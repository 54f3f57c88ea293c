/*
 * Binds each MatchScheduleModel in the list to a fixture_result_item row, showing the date, match
 * title, team names, flags, scores and a status line whose text and colours depend on match_flag.
 * Only rows with match_flag 1 show the play button. A click on that button posts to
 * Config.get_all_cricket_facts through apiController while a progress dialog shows. On a "success"
 * status the callback saves the returned text and time, or defaults, plus match and quiz settings
 * through Utils, then starts PlayquizActivity and finishes the hosting HomePageActivity. The
 * fragment field supplies every Context and Resources lookup, and mProgressDialog is shared by the
 * click handlers of all rows.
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
import com.garmevik.quizcricket.models.MatchScheduleModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.fragments.FixtureResulFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

//Adding Fixture result list items
class FixtureResultAdapter(var matchScheduleModelArrayList: ArrayList<MatchScheduleModel>, var fixtureResulFragment:FixtureResulFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One VolleyClass and one APIController are created per adapter, and every row's click reuses
     * them.
     */
    val service_class = VolleyClass();
    val apiController = APIController(service_class)
    /**
     * Holds the dialog from the most recent click on any row. Each dismissal first checks that it
     * is non-null and still showing.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Holds the fragment, not an Android Context. Code reaches the Context through
     * context!!.context and colours through context!!.resources. The constructor always sets it,
     * but the nullable type forces !! at each use.
     */
    var context: FixtureResulFragment? = fixtureResulFragment


    /**
     * Both values can be read from outside but changed only inside this companion.
     * onCreateViewHolder does not look at viewType.
     */
    companion object {
        var VIEW_ITEM = 1
            private set
        var VIEW_FOOTER = 2
            private set
    }

    /**
     * One row per model; no extra footer row is counted.
     */
    override fun getItemCount(): Int {
        return matchScheduleModelArrayList.size
    }

    /**
     * Whatever viewType is passed, this inflates fixture_result_item and wraps it in itemViewdata,
     * without attaching it to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fixture_result_item,parent,false)
            return itemViewdata(view)
    }

    /**
     * Views are recycled, so each bind sets the text, visibility and colours again. For a
     * match_flag other than 0, 1 or 2, no branch below runs, and the button visibility, status
     * text and colours keep whatever the recycled view last held.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is itemViewdata -> {
                // The text is match_day, a comma, then the dd/MM form from userTimeStamp. If
                // match_date does not parse, the raw match_date string is used instead.
                holder.Date.text= matchScheduleModelArrayList.get(position).match_day+", "+userTimeStamp(matchScheduleModelArrayList.get(position).match_date)
                // The "of 48" total is fixed. For example, format "ODI" and number "12" give
                // "Cricket World Cup ODI 12 of 48".
                holder.ODI_Name.text="Cricket World Cup "+ matchScheduleModelArrayList.get(position).match_format+" "+matchScheduleModelArrayList.get(position).match_number+" of 48"

                //setting team names
                holder.team_one_Name.text= matchScheduleModelArrayList.get(position).team_1_name
                holder.team_two_Name.text= matchScheduleModelArrayList.get(position).team_2_name


                //checking for team score and overs
                if (matchScheduleModelArrayList.get(position).team_1_score != "" && matchScheduleModelArrayList.get(position).team_1_overs != "" && matchScheduleModelArrayList.get(position).team_2_score != "" && matchScheduleModelArrayList.get(position).team_2_overs != ""){
                    holder.team_one_Score.text=matchScheduleModelArrayList.get(position).team_1_score+"("+matchScheduleModelArrayList.get(position).team_1_overs+")"
                    holder.team_Two_Score.text=matchScheduleModelArrayList.get(position).team_2_score+"("+matchScheduleModelArrayList.get(position).team_2_overs+")"
                }else{
                    holder.team_one_Score.text= matchScheduleModelArrayList.get(position).team_1_score+ (if (matchScheduleModelArrayList.get(position).team_1_overs != "") "("+matchScheduleModelArrayList.get(position).team_1_overs+")" else "")
                    holder.team_Two_Score.text= matchScheduleModelArrayList.get(position).team_2_score+ (if (matchScheduleModelArrayList.get(position).team_2_overs != "") "("+matchScheduleModelArrayList.get(position).team_2_overs+")" else "")
                }

                //loading team flags of respective teams
                Glide.with(context!!.context).load( matchScheduleModelArrayList.get(position).team_1_flag).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.team_one_IMG)
                Glide.with(context!!.context).load( matchScheduleModelArrayList.get(position).team_2_flag).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.team_two_IMG)

                //Checking the match flag or score for every team
                if(matchScheduleModelArrayList.get(position).match_flag== 0){
                    holder.fixtureResult_PlayButton.visibility=View.GONE
                    holder.matchOver_Name.text="At "+ matchScheduleModelArrayList.get(position).match_stadium
                    holder.matchOver_Name.setTextColor(context!!.resources.getColor(R.color.header_blue))

                    //checking whether the margin names team one
                    if (matchScheduleModelArrayList.get(position).margin.contains(matchScheduleModelArrayList.get(position).team_1_name)){
                        holder.team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    }else{
                        holder.team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    }
                }else if(matchScheduleModelArrayList.get(position).match_flag== 1){
                    holder.fixtureResult_PlayButton.visibility=View.VISIBLE
                    holder.matchOver_Name.text= matchScheduleModelArrayList.get(position).margin
                    holder.matchOver_Name.setTextColor(context!!.resources.getColor(R.color.black))

                    //checking whether the margin names team one
                    if (matchScheduleModelArrayList.get(position).margin.contains(matchScheduleModelArrayList.get(position).team_1_name)){
                        holder.team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_two_Name.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                        holder.team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_Two_Score.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                    }else{
                        holder.team_one_Name.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                        holder.team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_one_Score.setTextColor(context!!.resources.getColor(R.color.startquiz_text_bg))
                        holder.team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    }
                }else if(matchScheduleModelArrayList.get(position).match_flag== 2){
                    holder.fixtureResult_PlayButton.visibility=View.GONE
                    holder.matchOver_Name.text= matchScheduleModelArrayList.get(position).margin
                    holder.matchOver_Name.setTextColor(context!!.resources.getColor(R.color.header_blue))

                    //checking whether the margin names team one
                    if (matchScheduleModelArrayList.get(position).margin.contains(matchScheduleModelArrayList.get(position).team_1_name)){
                        holder.team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    }else{
                        holder.team_one_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_two_Name.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_one_Score.setTextColor(context!!.resources.getColor(R.color.black))
                        holder.team_Two_Score.setTextColor(context!!.resources.getColor(R.color.black))
                    }
                }

                // A new listener replaces the old one on every bind, and it captures the position
                // of that bind. The match_id and topic_id saved later therefore come from the
                // model at that index when the click's response arrives.
                holder.fixtureResult_PlayButton.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        // With no connection, no dialog is created and no request is sent. The
                        // else branch shows a toast and dismisses any dialog still open from an
                        // earlier click.
                        if (Utils.isNetworkConnected(context!!.context!!)) {
                            val url = Config.get_all_cricket_facts
                            mProgressDialog = Utils.showProgressDialog(context!!.context!!, context!!.context!!.getString(R.string.Loading_please_wait))
                            try {
                                val options = JSONObject()
                                var dataJsonResponse: JSONObject? = null
                                // The request body is the single field
                                // {"quiz_app_type":"cricket_app"}.
                                options.put("quiz_app_type", "cricket_app")

                                // The callback runs after this method returns. Every path inside
                                // it dismisses the dialog.
                                apiController.post(url, options) { response ->
                                    if (response is JSONObject) {
                                        if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                                            mProgressDialog!!.dismiss()
                                        }
                                        // The response is copied into a new JSONObject by
                                        // re-parsing its string form.
                                        val factsResponse = JSONObject(response.toString())
                                        Log.d("getFriendsDetails_pfd", " " + response)

                                        try {
                                            if (!response.equals("")) {
                                                // If "status" is missing, the lookup throws
                                                // JSONException, which the catch below only logs. No
                                                // toast is shown and no activity is started.
                                                if (factsResponse["status"].equals("success")) {
                                                    Log.d("Get_Friends ", "getFriendsDetails Response: $response")
                                                    // From org.json, optJSONObject gives null if "data" is
                                                    // absent or not an object, and the default fact below
                                                    // is saved.
                                                    dataJsonResponse = factsResponse.optJSONObject("data")

                                                    // All Utils saves here come before startActivity, so
                                                    // they are stored by the time PlayquizActivity is
                                                    // launched.
                                                    Utils.saveFactoidTag(context!!.context!!, "FIXTURE_RESULT") //For saving factoid Tag value

                                                    // Stores the match_id of the row at the captured
                                                    // position.
                                                    Utils.saveMatchID(context!!.context!!, matchScheduleModelArrayList.get(position).match_id)

                                                    if (dataJsonResponse != null){
                                                        // If "data" lacks "fact_text" or an integer
                                                        // "display_time", getString or getInt throws. The
                                                        // catch below only logs it, so the later settings
                                                        // are not saved and no activity starts.
                                                        Utils.saveFactoids_Text(context!!.context!!, dataJsonResponse!!.getString("fact_text")) //For saving factoid text
                                                        Utils.saveFactoids_Time(context!!.context!!, dataJsonResponse!!.getInt("display_time")) //for displaying factoids
                                                    }else{
                                                        Utils.saveFactoids_Text(context!!.context!!, context!!.context!!.resources.getString(R.string.factoids_desc_text)) //for displaying correct factoids
                                                        // Without a data object, the string resource
                                                        // factoids_desc_text and a display time of 6 are
                                                        // stored instead.
                                                        Utils.saveFactoids_Time(context!!.context!!, 6)
                                                    }

                                                    Utils.saveplaygameformat(context!!.context!!, "OwnPace_WCFR") //For saving play game format value
                                                    Utils.saveSelectedCategory(context!!.context!!, "OwnPace_Random") //=== For saving selected category
                                                    Utils.saveTopicId(context!!.context!!, (matchScheduleModelArrayList.get(position).topic_id).toString()) //=== For saving selected topic id
                                                    Log.e("TAG", "JJJJ===>" + (matchScheduleModelArrayList.get(position).topic_id).toString())
                                                    Utils.saveFlag(context!!.context!!, "") //For saving flag
                                                    // The intent is built from the application context
                                                    // but started through the fragment's context. The
                                                    // cast on the next line throws ClassCastException if
                                                    // the host activity is not HomePageActivity. Because
                                                    // that happens after startActivity, the catch below
                                                    // only logs it.
                                                    val playQuizActivity = Intent(context!!.context!!.applicationContext, PlayquizActivity::class.java);
                                                    context!!.context!!.startActivity(playQuizActivity)
                                                    (context!!.context as HomePageActivity).finish()
                                                } else {
                                                    // The err_code value is turned into a message by
                                                    // ErrorCodes.getMessageFromCode. If "err_code" is
                                                    // missing, the lookup throws and the catch below
                                                    // logs it, so no toast appears.
                                                    val err_code = factsResponse["err_code"].toString()
                                                    Toast.makeText(view!!.context, ErrorCodes.getMessageFromCode(view.context, err_code), Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Log.e("TAG", "randomQuestion_Catch   $e")
                                        }
                                    } else {
                                        // Any callback value that is not a JSONObject leads here:
                                        // a toast, then dismissal of the dialog.
                                        Toast.makeText(context!!.context!!, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                        if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                                            mProgressDialog!!.dismiss()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // This catch covers only exceptions thrown while the request is
                                // built and posted. Exceptions from the callback, which runs
                                // later, go to the inner catch.
                                Log.e("TAG", "randomQuestion1_Catch   $e")
                                if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                                    mProgressDialog!!.dismiss()
                                }
                            }
                        } else {
                            Toast.makeText(context!!.context!!, context!!.context!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                            if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                                mProgressDialog!!.dismiss()
                            }
                        }
                    }

                })

            }
        }

    }

    //User Time Stamp conversion
    fun userTimeStamp(cdate: String): String {
        // The pattern has no zone field, so the input is read in the device's default time zone
        // and formatted in the same zone, and the day does not shift. DateFormat.parse(String)
        // stops at the end of the pattern and ignores any trailing text, such as a zone suffix.
        // Input that does not parse is returned unchanged.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        var date: Date? = null
        try {
            date = sdf.parse(cdate)
        } catch (e: ParseException) {
            e.printStackTrace()
            return cdate
        }
        val date_format = SimpleDateFormat("dd/MM")
        return date_format.format(date)
    }

    /**
     * The inner holder looks up every view once, when the row is created. Each cast throws if the
     * layout lacks that id or holds a different view type. The play button is a TextView, not a
     * Button.
     */
    inner class itemViewdata (v: View) :RecyclerView.ViewHolder(v){
        var ODI_Name= v.findViewById(R.id.ODI_Name) as TextView
        var team_one_IMG= v.findViewById(R.id.team_one_IMG) as ImageView
        var team_one_Name= v.findViewById(R.id.team_one_Name) as TextView
        var team_two_IMG= v.findViewById(R.id.team_two_IMG) as ImageView
        var team_two_Name= v.findViewById(R.id.team_two_Name) as TextView
        var Date= v.findViewById(R.id.Date) as TextView
        var team_one_Score= v.findViewById(R.id.team_one_Score) as TextView
        var team_Two_Score= v.findViewById(R.id.team_Two_Score) as TextView
        var matchOver_Name= v.findViewById(R.id.matchOver_Name) as TextView
        var fixtureResult_PlayButton= v.findViewById(R.id.fixtureResult_PlayButton) as TextView
    }
}
