/*
 * Drives the quiz start screen. It shows cached nuggets and total points, refreshes them from the
 * server and routes taps to history, free-play, challenge and daily-quiz flows through the host
 * HomePageActivity. On every resume, minMaxValueApiCall fetches the allowed question counts and
 * fills the custom-play spinner list, then chains into getScoreandNuggets, which refreshes the
 * counters and closes the shared progress dialog. In the custom-play dialog the player either
 * types a count or picks one from the spinner; ET_STRING records which input was used last, and
 * the play button checks only that input. The chosen count is saved through Utils as it changes.
 * The daily-quiz tile asks the server whether to show a fixture pop-up first or to fetch a fact
 * and launch PlayquizActivity directly.
 */
package com.garmevik.quizcricket.fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.MatchScheduleModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.adapters.DailyPopUpFixtureResultAdapter
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

/**
 * Listens for its own clicks and spinner selections, so onClick and onItemSelected serve both the
 * main layout and the custom-play dialog; views from the two are told apart only by id.
 */
class StartQuizFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Inclusive bounds for a typed question count. They are 0 until the min/max reply arrives, and
     * the play button's range check and its error toast both read them.
     */
    var MIN_VALUE=0
    var MAX_VALUE=0
    /**
     * Repeat interval shown as "Set of N". getScoreandNuggets writes the label again from this
     * field, so it shows 0 if no min/max reply has set it yet.
     */
    var setOf_Value=0
    lateinit var start_quiz_AdView: AdView
    /**
     * These three defaults are the tags that populateCirleMenu recognises; any other string leaves
     * the circle views unchanged.
     */
    var bottomCircle: String? = "free"
    var leftCircle: String? = "challange"
    var rightCircle: String? = "level"
    /**
     * One request helper per fragment instance; every network call here goes through apiController
     * and hands its reply to a callback.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    /**
     * Holds "standard" or "customize" once a free-play tile is tapped, and the same value is also
     * saved with save_custom_button_tag.
     */
    var freePlay_Tag_Type:String = ""
    /**
     * Records which custom-play input the play button checks: "ET_TAG" after the text field is
     * tapped, "SPINNER_TAG" after a count is picked, and empty right after the dialog opens.
     */
    var ET_STRING:String = ""
    private var matchScheduleModelArrayList = arrayListOf<MatchScheduleModel>()

    /**
     * Main layout, set in onCreateView, which runs before onResume starts the requests whose
     * callbacks write the counters and labels through it.
     */
    lateinit var rootview: View
    /**
     * View of the custom-play dialog. minMaxValueApiCall may inflate one early and
     * customPlayDialog replaces it on every opening, so all dialog lookups hit the latest view.
     */
    lateinit var rootViewDialog: View
    lateinit var rootViewDialogPopUp: View
    lateinit var customPlayDialog: Dialog
    /**
     * Holds "Select" followed by the question counts. Spinner positions index straight into this
     * list, so position 0 is the placeholder; it is empty until a min/max reply arrives.
     */
    var customPlayArraList: ArrayList<String> = ArrayList()
    /**
     * Shared by every request. Each new progress dialog overwrites the reference, so the dismiss
     * checks only ever close the most recent one.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Latest count the player typed or picked, saved to storage by the text watcher and by
     * onItemSelected.
     */
    var customPlay_Question_No:String=""
    /**
     * Replaced with a new dialog on each pop-up request.
     */
    lateinit var popUpQuizDailog:Dialog


    /**
     * Runs each time the screen comes back, so the question-count limits and the score counters
     * are refreshed on every return, not only on first creation.
     */
    override fun onResume() {
        minMaxValueApiCall()
        super.onResume()
    }

    /**
     * Inflates the screen, wires the tile listeners and may open a child screen at once based on
     * stored flags; the network refresh happens in onResume, not here.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_start_quiz_sample, container, false)

        Utils.loadAd(rootview.findViewById(R.id.play_quiz_adView),requireActivity())
        rootview.findViewById<AdView>(R.id.play_quiz_adView).adListener = object : AdListener() {}

        // Cached values from storage are shown immediately; getScoreandNuggets overwrites both
        // views when its server reply succeeds.
        rootview.findViewById<TextView>(R.id.startQuiz_nuggets_TextView).text=Utils.readNougats(requireActivity()).toString()
        rootview.findViewById<TextView>(R.id.startQuiz_totalscore_TextView).text=Utils.readTScore(requireActivity()).toString()

        rootview.findViewById<View>(R.id.startQuiz_totalscore_TextView).setOnClickListener(this)
        rootview.findViewById<View>(R.id.startQuiz_Standard_LL).setOnClickListener(this)
        rootview.findViewById<View>(R.id.startQuiz_Custom_LL).setOnClickListener(this)

        rootview.findViewById<View>(R.id.level_Play_LL).setOnClickListener(this)
        rootview.findViewById<View>(R.id.challenge_Play_LL).setOnClickListener(this)
        rootview.findViewById<View>(R.id.startQuiz_totalscore_TextView).setOnClickListener(this)
        rootview.findViewById<View>(R.id.SQ_Nuggets_IM).setOnClickListener(this)

        // A stored play format sends the player straight to a child screen, and the format is then
        // cleared so the next creation shows this screen. The challenge flags below are read but
        // not cleared here. Only the exact strings "OwnPace" and "LevelBased" match.
        if(Utils.readplaygameformat(requireActivity()).equals("OwnPace")){
            (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
            Utils.saveplaygameformat(requireActivity(),"")
        }else if(Utils.readplaygameformat(requireActivity()).equals("LevelBased")){
            (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            Utils.saveplaygameformat(requireActivity(),"")
        }else if(Utils.readAddFragment_Flag(requireActivity()).equals("FromChallengeFragment") ||
                     Utils.readAddFragment_Flag(requireActivity()).equals("FromChooseChallengeActivity")   ||
                     Utils.readAddFragment_Flag(requireActivity()).equals("FromChooseChallengeActivitySent")   ||
                     Utils.readAddFragment_Flag(requireActivity()).equals("FromChooseChallengeActivityReceive")   ){

            (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
        }

        return rootview
    }

    /**
     * Loads the minimum, maximum and repeat values for custom play while a progress dialog is
     * shown, then hands the closing of that dialog to getScoreandNuggets.
     */
    private fun minMaxValueApiCall() {
        // Until customPlayDialog() inflates the dialog's own view, this inflated view only fills a
        // spinner; the list is what carries the counts into the dialog. A dialog left open keeps
        // its view, so a resume fills its spinner.
        if (!this::rootViewDialog.isInitialized) rootViewDialog = View.inflate(requireActivity(), R.layout.custom_play_dialog, null)
        mProgressDialog = Utils.showProgressDialog(
            requireActivity(),
            requireActivity().getString(R.string.Loading_please_wait)
        )
        val jsonData = JSONObject()
        val getUrl =Config.get_Min_Max_Values
        // Offline, no request is sent. getScoreandNuggets then closes the progress dialog and also
        // shows a no-connection toast when credentials are stored.
        if (Utils.isNetworkConnected(requireActivity())) {
            try {
                jsonData.put("quiz_app_type", "cricket_app")
                apiController.post(getUrl, jsonData) { responce ->
                    // A player who left before the reply has no screen to show it on.
                    if (activity == null) return@post
                    if (responce is JSONObject) {
                        Log.e("TAG", "MAX_CUSTOM===>${responce}")
                        val resultArr = JSONObject(responce.toString())
                        if (!responce.equals("")) {
                            // The text check keeps get("status") from throwing when the reply has
                            // no status key; any status other than success takes the toast branch.
                            if (resultArr.toString().contains("status") &&
                                resultArr.get("status").equals("success")
                            ) {

                                var jobj = resultArr.getJSONObject("data")
                                setOf_Value = jobj.getInt("TEMPLATE_REPEAT_AFTER_NUM_QUESTIONS_IN_QUIZ")
                                rootview.findViewById<TextView>(R.id.setOf_question_Count_TextView).text ="Set of $setOf_Value"

                                MIN_VALUE = jobj.getInt("MIN_NO_OF_QUESTIONS")
                                MAX_VALUE = jobj.getInt("MAX_NO_OF_QUESTIONS")
                                var loop=MIN_VALUE
                                // A new list is built rather than the old one cleared, so an
                                // adapter made from an earlier reply keeps its items; the spinner
                                // gets a fresh adapter a few lines below.
                                customPlayArraList = arrayListOf<String>()
                                customPlayArraList.add("Select")
                                customPlayArraList.add("${MIN_VALUE}")
                                // A do-while always adds at least one step of 5 after MIN_VALUE,
                                // the last one no higher than MAX_VALUE. With MIN_VALUE 10 and
                                // MAX_VALUE 28 the list is Select, 10, 15, 20, 25, 28.
                                do{
                                    loop += 5
                                    customPlayArraList.add("${minOf(loop, MAX_VALUE)}")
                                }while (loop<MAX_VALUE)
                                val adapter = ArrayAdapter(requireActivity(), R.layout.spinner_choose_challenge_item, customPlayArraList)
                                adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item)
                                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).adapter = adapter
                                adapter.notifyDataSetChanged()

                                // Each reply branch here (after the left-player check), the catch and
                                // the offline path below all end in getScoreandNuggets(), which
                                // dismisses the progress dialog opened above.
                                getScoreandNuggets()

                            }else{
                                Toast.makeText(
                                    requireActivity(),
                                    requireActivity().getString(R.string.No_response_from_server),
                                    Toast.LENGTH_SHORT
                                ).show()

                                getScoreandNuggets()

                            }
                        } else {
                            getScoreandNuggets()
                        }
                    } else {
                        getScoreandNuggets()
                    }

                }
            } catch (e: Exception) {
                // Any exception raised while building the body or starting the request still ends
                // in getScoreandNuggets, so the progress dialog is closed.
                getScoreandNuggets()
            }
        } else {
            getScoreandNuggets()
        }
    }


    /**
     * Single click handler for both the main layout and the custom-play dialog; the view's id
     * selects the branch.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Saves the tab flag "points_tab" and then attaches a new HistoryFragment; the nuggets
            // icon branch does the same with "nuggets_tab".
            R.id.startQuiz_totalscore_TextView ->{
                Utils.saveAddFragment_Flag(requireActivity(), "points_tab")
                FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    HistoryFragment()
                )
            }
            R.id.challenge_Play_LL ->{
                (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
            }
            // Opens the spinner's drop-down as if the spinner itself had been tapped.
            R.id.choose_Question_LL ->{
                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).performClick()
            }
            // Starts a custom game only from the input recorded in ET_STRING. While it is still
            // empty, as right after the dialog opens, neither branch runs and the tap does
            // nothing.
            R.id.choose_Question_and_Play ->{
                try{
                    if(ET_STRING.equals("ET_TAG")){
                        if(!rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString().equals("")){
                            // The range is inclusive at both ends. With MIN_VALUE 10 and MAX_VALUE
                            // 28, "10" and "28" pass and "29" shows the range toast; text that
                            // toInt cannot parse, such as "12a", throws and reaches the same toast
                            // through the catch.
                            if (MIN_VALUE <= rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString().toInt() && MAX_VALUE>= rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString().toInt()){
                                // The count itself is already in storage, written by the text
                                // watcher while typing; only the dialog, the screen change and the
                                // game type are handled here.
                                customPlayDialog.dismiss()
                                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
                                Utils.saveGameType_Flag(requireActivity(),"OwnPaceGame")

                            }else{

                                Toast.makeText(requireActivity(),"Please enter the numbers $MIN_VALUE to $MAX_VALUE",Toast.LENGTH_SHORT).show()

                            }
                        }else{
                            Toast.makeText(requireActivity(),"Please enter question number.",Toast.LENGTH_SHORT).show()

                        }
                    }else if(ET_STRING.equals("SPINNER_TAG")){
                        customPlayDialog.dismiss()
                        (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
                        Utils.saveGameType_Flag(requireActivity(),"OwnPaceGame")
                    }
                }catch (e:Exception){
                    Toast.makeText(requireActivity(),"Please enter the numbers $MIN_VALUE to $MAX_VALUE",Toast.LENGTH_SHORT).show()
                }
            }
            // Switches to typed input. setSelection(0) drops any spinner pick; when the spinner
            // was on a count, the resulting onItemSelected call for position 0 clears the field
            // and makes it focusable again.
            R.id.choose_Question_ET ->{
                ET_STRING = "ET_TAG"
                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).setSelection(0)
                rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).requestFocus()
                val inputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET), 0)

            }
            R.id.startQuiz_buy_nuggets_iv ->{
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }
            R.id.SQ_Nuggets_IM ->{
                Utils.saveAddFragment_Flag(requireActivity(), "nuggets_tab")
                FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    HistoryFragment()
                )
            }
            // Asks the server how the daily quiz should start. A popup_flag of 0 fetches a fact
            // and starts the quiz, and 1 shows the fixture pop-up; any other value or a failed
            // status does nothing after the progress dialog closes. When offline, the tap is
            // ignored without a message.
            R.id.level_Play_LL ->{
                if (Utils.isNetworkConnected(requireActivity())) {
                    val getUrl = Config.dailyQuizPopCall
                    mProgressDialog = Utils.showProgressDialog(
                        requireActivity(),
                        requireActivity().getString(R.string.Loading_please_wait)
                    )
                        apiController.get_request(getUrl) { responce ->
                            if (responce is JSONObject) {
                                // The progress dialog is closed before parsing, so a parse error,
                                // which the catch below only logs, leaves no dialog on screen.
                                if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                                    mProgressDialog!!.dismiss()
                                }
                                val resultArr = JSONObject(responce.toString())
                                Log.d("getFriendsDetails===>", " $responce")
                                try {
                                    if (!responce.equals("")) {

                                        // A reply without status or popup_flag makes these getters
                                        // throw, and the catch only logs it.
                                        if(resultArr.get("status").equals("success")){

                                            var popup_flag=resultArr.getInt("popup_flag")
                                            Log.d("popup_flag===>", " $popup_flag")
                                            if (popup_flag==0){
                                                Log.d("popup_1===>", " 1")
                                                dailyQuizNormalWay()

                                            }else if(popup_flag==1){
                                                Log.d("popup_2===>", "2 ")
                                                dailyQuizWithPopUp(resultArr)
                                            }

                                        }else{
                                            val err_code=resultArr.get("err_code").toString()
                                         }

                                    }
                                } catch (e: Exception) {
                                    Log.e("TAG", "randomQuestion_Catch   ${e}")
                                }

                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.No_response_from_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                                if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                                    mProgressDialog!!.dismiss()
                                }
                            }

                        }

                }

            }
            // Standard play saves question number "0" before the OwnPace screen opens; custom play
            // instead takes its count from the dialog.
            R.id.startQuiz_Standard_LL ->{
                freePlay_Tag_Type = "standard"
                Utils.save_custom_button_tag(requireActivity(),freePlay_Tag_Type)

                Utils.save_custom_button_question_no(requireActivity(),"0")

                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
                Utils.saveGameType_Flag(requireActivity(),"OwnPaceGame")
            }
            R.id.startQuiz_Custom_LL -> {
                // Only the tag is saved at this point; the dialog opened next supplies the count.
                freePlay_Tag_Type = "customize"
                Utils.save_custom_button_tag(requireActivity(),freePlay_Tag_Type)
                customPlayDialog()
            }
        }
    }

    /**
     * Shows a cancelable, full-width dialog listing the reply's match_schedule entries. Each array
     * element is turned into a MatchScheduleModel from its JSON text.
     */
    private fun dailyQuizWithPopUp(jsonResponse: JSONObject?) {
        popUpQuizDailog = Dialog(requireActivity(), R.style.customDialog)
        rootViewDialogPopUp = View.inflate(requireActivity(), R.layout.daily_quiz_popup, null)
        // requestWindowFeature runs before setContentView below, because Dialog accepts window
        // features only before content is set.
        popUpQuizDailog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootViewDialogPopUp.findViewById<ImageView>(R.id.popUp_Dialog_Close).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                popUpQuizDailog.dismiss()
            }

        })
        Log.e("TAG", "FixtureResult_Data" + jsonResponse.toString())
        // A null reply or one without match_schedule throws here, before the dialog is shown; the
        // caller's catch only logs it.
        var fixtureResultData: JSONArray = jsonResponse?.getJSONArray("match_schedule")!!
        var fixtureResultDataArraySize = fixtureResultData.length()
        matchScheduleModelArrayList = arrayListOf<MatchScheduleModel>()

        var loop=0
        // The size check keeps the do-while from reading index 0 of an empty array. With 3
        // entries, loop takes 0, 1 and 2 and stops at 3.
        if(0<=(fixtureResultDataArraySize-1)) {
            do {
                matchScheduleModelArrayList.add(MatchScheduleModel(fixtureResultData.get(loop).toString()))

                loop++
            } while (loop<=(fixtureResultDataArraySize-1))
        }
        // The dialog is shown even when the list is empty; in that case updateData leaves the
        // RecyclerView without an adapter.
        updateData(matchScheduleModelArrayList)
        popUpQuizDailog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        popUpQuizDailog.setCanceledOnTouchOutside(true)
        popUpQuizDailog.setCancelable(true)
        popUpQuizDailog.setContentView(rootViewDialogPopUp)
        popUpQuizDailog.show()

    }

    /**
     * Attaches a vertical list with an adapter that also receives this fragment; an empty list
     * leaves the RecyclerView untouched.
     */
    private fun updateData(matchScheduleModelArrayList:ArrayList<MatchScheduleModel>) {
        if(matchScheduleModelArrayList.size>0) {
            rootViewDialogPopUp.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp)
                .setHasFixedSize(true)
            // use a linear layout manager
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = RecyclerView.VERTICAL
            rootViewDialogPopUp.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp)
                .layoutManager = layoutManager
            rootViewDialogPopUp.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp).itemAnimator =
                DefaultItemAnimator()

            // create an adapter
            val mAdapter = DailyPopUpFixtureResultAdapter(
                matchScheduleModelArrayList, this
            )

            // set adapter
            rootViewDialogPopUp.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp).adapter =
                mAdapter
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fetches a cricket fact, stores it for the play screen and launches PlayquizActivity in
     * OwnPace random mode. It then finishes the host activity, so leaving the play screen does not
     * return to it.
     */
    private fun dailyQuizNormalWay() {
        // When offline it returns before opening a new progress dialog, closing any one still
        // showing from an earlier request.
        if (!Utils.isNetworkConnected(requireActivity())) {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
            if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                mProgressDialog!!.dismiss()
            }
            return
        }
        val getUrl = Config.get_all_cricket_facts
        mProgressDialog = Utils.showProgressDialog(
            requireActivity(),
            requireActivity().getString(R.string.Loading_please_wait)
        )
        try {
            val jsonData = JSONObject()
            jsonData.put("quiz_app_type", "cricket_app")
            apiController.post(getUrl, jsonData) { response ->
                if (response is JSONObject) {
                    if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                        mProgressDialog!!.dismiss()
                    }
                    val resultArr = JSONObject(response.toString())
                    Log.d("getFriendsDetails_pfd", " $response")
                    // A missing data object, fact_text or display_time makes the org.json getter
                    // throw, so the catch logs it and nothing is stored or launched.
                    try {
                        if (!response.equals("")) {
                            if (resultArr.get("status").equals("success")) {

                                Log.d("Get_Friends ", "getFriendsDetails Response: $response")
                                val dataJsonResponse = resultArr.getJSONObject("data")
                                // All flags are written before startActivity, so they are already
                                // in storage when PlayquizActivity starts; the Intent itself
                                // carries no extras.
                                Utils.saveFactoidTag(requireActivity(), "WCDQ")
                                if (dataJsonResponse != null) {
                                    Utils.saveFactoids_Text(
                                        requireActivity(),
                                        dataJsonResponse.getString("fact_text")
                                    )
                                    Utils.saveFactoids_Time(
                                        requireActivity(),
                                        dataJsonResponse.getInt("display_time")
                                    )
                                } else {
                                    Utils.saveFactoids_Text(
                                        requireActivity(),
                                        requireActivity().resources.getString(R.string.factoids_desc_text)
                                    )
                                    Utils.saveFactoids_Time(requireActivity(), 6)
                                }
                                // "OwnPace_WCDQ" matches neither "OwnPace" nor "LevelBased", so
                                // the redirect in onCreateView does not act on it.
                                Utils.saveplaygameformat(requireContext(),"OwnPace_WCDQ")
                                Utils.saveSelectedCategory(requireContext(),"OwnPace_Random")
                                Utils.saveFlag(requireActivity(), "")
                                startActivity(Intent(activity!!.applicationContext, PlayquizActivity::class.java))
                                activity!!.finish()

                            } else {
                                val err_code=resultArr.get("err_code").toString()
                            }
                        }
                    } catch (e: Exception) {

                        Log.e("TAG", "randomQuestion_Catch   ${e}")
                    }

                } else {

                    Toast.makeText(
                        requireActivity(),
                        R.string.No_response_from_server,
                        Toast.LENGTH_SHORT
                    ).show()

                    if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                        mProgressDialog!!.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            // Catches failures while building the body or starting the request, then closes the
            // progress dialog opened just before.
            Log.e("TAG", "randomQuestion1_Catch   ${e}")
            if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    /**
     * Builds a fresh custom-play dialog on each call. It re-inflates rootViewDialog and resets
     * ET_STRING, so no choice from an earlier opening reaches the play button.
     */
    private fun customPlayDialog() {
        ET_STRING = ""

        customPlayDialog = Dialog(requireActivity(), R.style.customDialog)
        rootViewDialog = View.inflate(requireActivity(), R.layout.custom_play_dialog, null)

        // The keyboard starts hidden; it appears only after the text field is tapped.
        customPlayDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        rootViewDialog.findViewById<LinearLayout>(R.id.choose_Question_LL).setOnClickListener(this)
        rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).onItemSelectedListener =this
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setOnClickListener(this)

        rootViewDialog.findViewById<LinearLayout>(R.id.choose_Question_LL).setOnClickListener(this)
        rootViewDialog.findViewById<TextView>(R.id.choose_Question_and_Play).setOnClickListener(this)
        //Spinner Open Click
        rootViewDialog.findViewById<LinearLayout>(R.id.choose_Question_LL).setOnTouchListener(object:View.OnTouchListener{
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).windowToken, 0)
                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).performClick()
                return false
            }

        })
        rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).setOnTouchListener(object:View.OnTouchListener{
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).windowToken, 0)
                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).performClick()
                return false
            }

        })
        // Edit Text Keyboard Done button Click
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                if (p1 == EditorInfo.IME_ACTION_DONE) {
                    hideKeyBoard()
                    return true
                }
                return false
            }


        })
        //EditText TextChange Listener
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).addTextChangedListener(object:TextWatcher{

            override fun afterTextChanged(s: Editable?) {
                customPlay_Question_No = rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString()
                println("EditText_custom_afterTextChanged===>$customPlay_Question_No")
                Utils.save_custom_button_question_no(requireActivity(),customPlay_Question_No)


            }

            override fun beforeTextChanged(charecotorseq: CharSequence?, start: Int, before: Int, countNo: Int) {
                println("EditText_custom_beforeTextChanged===>$charecotorseq")
            }

            override fun onTextChanged(charecotor: CharSequence?, start: Int, before: Int, count: Int) {
                customPlay_Question_No = rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString()
                println("EditText_custom_onTextChanged===>$customPlay_Question_No")

                Utils.save_custom_button_question_no(requireActivity(),customPlay_Question_No)

            }


        })

        // The spinner is filled from whatever list the last min/max reply built; before any reply
        // the list is empty, so the spinner has no items.
        val adapter = ArrayAdapter(requireActivity(), R.layout.spinner_choose_challenge_item, customPlayArraList)
        adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item)
        rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).adapter = adapter
        adapter.notifyDataSetChanged()
        customPlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        customPlayDialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        customPlayDialog.setCanceledOnTouchOutside(true)
        customPlayDialog.setCancelable(true)
        customPlayDialog.setContentView(rootViewDialog)
        customPlayDialog.show()

        // The keyboard is hidden once more after show(); hideKeyBoard swallows any failure.
        hideKeyBoard()

    }

    /**
     * Clearing the field first matters. Its text watcher saves "" as the question number, and a
     * picked count then overwrites that value; in the reverse order, the picked count would be
     * replaced by "".
     */
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
        hideKeyBoard()
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setText("")

        // Position 0 is the Select placeholder. It re-enables typing but does not change ET_STRING
        // or save a count.
        if(position == 0){
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).requestFocus()
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).isFocusableInTouchMode= true
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).isFocusable= true


        }else {
            ET_STRING = "SPINNER_TAG"
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).clearFocus()
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).isFocusableInTouchMode= false
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).isFocusable= false
            hideKeyBoard()


            // The position indexes the same list the adapter was built from. With Select, 10, 15,
            // picking position 2 saves "15".
            customPlay_Question_No = customPlayArraList.get(position)
            println("EditText_custom_onItemSelected===>$customPlay_Question_No")
            Utils.save_custom_button_question_no(requireActivity(),customPlay_Question_No)

        }


    }

    /**
     * Hides the keyboard for the dialog's text field. Any exception is swallowed, so callers never
     * fail because of it.
     */
    private fun hideKeyBoard() {
        try{
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).windowToken, 0)
        }catch (e:Exception){

        }

    }


    /**
     * Swaps the icon, image, title and description of the circle area for one of three tags.
     * Titles are upper-cased in the default locale.
     */
    private fun populateCirleMenu(tag: String) {
        if(tag.equals("free")){
            //Inner Circle Details
            rootview.findViewById<ImageView>(R.id.bottom_circle_button_imageview).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.icon_freeplay_orange))
            rootview.findViewById<ImageView>(R.id.inner_image_detail_imageview).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.freeplay2))
            rootview.findViewById<TextView>(R.id.inner_title_detail_textview).text = requireActivity().resources.getString(R.string.FreePlay).uppercase(Locale.getDefault())
            rootview.findViewById<TextView>(R.id.inner_des_detail_textview).text = requireActivity().resources.getString(R.string.FreePlayDes)

        }else if(tag.equals("challange")){

            //Inner Circle Details
            rootview.findViewById<ImageView>(R.id.bottom_circle_button_imageview).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.icon_challenge_orange))
            rootview.findViewById<ImageView>(R.id.inner_image_detail_imageview).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.challenge2))
            rootview.findViewById<TextView>(R.id.inner_title_detail_textview).text = requireActivity().resources.getString(R.string.Challange).uppercase(Locale.getDefault())
            rootview.findViewById<TextView>(R.id.inner_des_detail_textview).text = requireActivity().resources.getString(R.string.ChallangePlayDes)

        }else if(tag.equals("level")){
            //Inner Circle Details
            rootview.findViewById<ImageView>(R.id.bottom_circle_button_imageview).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.icon_levelbase_orange))
            rootview.findViewById<ImageView>(R.id.inner_image_detail_imageview).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.level2))
            rootview.findViewById<TextView>(R.id.inner_title_detail_textview).text = requireActivity().resources.getString(R.string.Levels).uppercase(Locale.getDefault())
            rootview.findViewById<TextView>(R.id.inner_des_detail_textview).text = requireActivity().resources.getString(R.string.LevelPlayDes)
        }
    }


    /**
     * With nothing selected, only the keyboard is hidden; ET_STRING and the saved count stay as
     * they were.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {
        hideKeyBoard()

    }
    /**
     * Fetches the player's nuggets and total points with the saved auth token as the last path
     * segment, then stores and displays them. Every path closes mProgressDialog if it is showing,
     * and no request is made without stored credentials.
     */
    private fun getScoreandNuggets() {
        if (!Utils.readCredentials(requireActivity()).equals("")) {
            val getUrl = Config.registration_step_two + "/" + Utils.read_auth_token(
                requireActivity()
            )
            if (Utils.isNetworkConnected(requireActivity())) {
                try {
                    apiController.get_request(getUrl) { responce ->
                        if (responce is JSONObject) {
                            val resultArr = JSONObject(responce.toString())
                            if (!responce.equals("")) {
                                if (resultArr.get("status").equals("success")) {
                                    if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                                        mProgressDialog!!.dismiss()
                                    }

                                    // nuggets is parsed from its string form, so a JSON number or
                                    // a numeric string both work; any other value throws
                                    // NumberFormatException.
                                    Utils.saveNougats(
                                        requireActivity(),
                                        Integer.parseInt(resultArr.get("nuggets").toString())
                                    )
                                    Utils.saveTScore(
                                        requireActivity(),
                                        resultArr.getInt("total_player_points")
                                    )
                                    rootview.findViewById<TextView>(R.id.startQuiz_nuggets_TextView).text=resultArr.get("nuggets").toString()
                                    rootview.findViewById<TextView>(R.id.startQuiz_totalscore_TextView).text=resultArr.get("total_player_points").toString()

                                    println("SET_OF===>$setOf_Value")
                                    // The "Set of" label is rewritten with setOf_Value, which the
                                    // min/max reply sets just before calling this method on its
                                    // success path.
                                    rootview.findViewById<TextView>(R.id.setOf_question_Count_TextView).text ="Set of $setOf_Value"


                                } else {
                                    if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                                        mProgressDialog!!.dismiss()
                                    }
                                    Toast.makeText(
                                        requireActivity(),
                                        requireActivity().getString(R.string.No_response_from_server),
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }
                            } else {
                                if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                                    mProgressDialog!!.dismiss()
                                }
                            }
                        } else {
                            if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                                mProgressDialog!!.dismiss()
                            }
                        }
                    }
                } catch (e: Exception) {
                    if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                        mProgressDialog!!.dismiss()
                    }
                }

            } else {

                // An offline resume shows this toast, because minMaxValueApiCall sends its offline
                // path here.
                Toast.makeText(
                    activity,
                    activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
                if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                    mProgressDialog!!.dismiss()
                }
            }
        } else if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
            mProgressDialog!!.dismiss()
        }
    }
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Returns a new fragment with no arguments Bundle.
         */
        fun newInstance() =
            StartQuizFragment()

    }
}
