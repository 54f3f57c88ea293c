/*
 * Drives a free-play screen inside a host activity. It shows the player's nugget and score totals,
 * starts a random quiz, and fills one RecyclerView with recently played topics, popular topics or
 * category search results. Each list loader opens a progress dialog and sends a request through
 * apiController. On a success reply it parses the JSON with Gson into a field list, then rebuilds
 * the list's layout manager and adapter from scratch. onResume requests a factoid into
 * data_json_response and loads the recently played list; the random button uses that factoid only
 * if the reply has already arrived. getRecentlyPlayed, getPopularDetails and update_ui each show
 * one of three ad banners and hide the other two.
 */
package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.CategoriesAdapter
import com.garmevik.quizcricket.adapters.RecentlyPlayedAdapter
import com.garmevik.quizcricket.models.Categories
import com.garmevik.quizcricket.models.Category_obj
import com.garmevik.quizcricket.models.FactoidsModel
import com.garmevik.quizcricket.models.RecentlyDataModel
import com.garmevik.quizcricket.models.RecentlyModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdView
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Keeps its lists and the last factoid reply in fields, so they outlive a rebuilt view.
 * onCreateView empties the lists but leaves data_json_response as it is.
 */
class OwnPaceFragment : Fragment() {
    val service_class = VolleyClass()
    /**
     * Every request in this class goes through this single controller, built once per fragment
     * instance around service_class.
     */
    val apiController = APIController(service_class)
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Shared by all loaders. Each call to Utils.showProgressDialog replaces the reference, and
     * each reply handler dismisses whatever dialog is held at that moment if it is showing.
     */
    var mProgressDialog: ProgressDialog? = null
    lateinit var rootView: View
    private var recentlyPlayedAdapter: RecentlyPlayedAdapter? = null
    /**
     * Holds the rows for both the recently played tab and the popular tab. A success reply from
     * either loader swaps in a new list, so the tab whose reply lands last decides what
     * populate_Ui shows.
     */
    private var recentlyPlayedList = ArrayList<RecentlyDataModel>()
    private var FactoidsList = ArrayList<FactoidsModel>()
    /**
     * Search results. getcategories replaces this list on each success, and update_ui reads its
     * size to choose between the list and the empty message.
     */
    private var categoryList = ArrayList<Category_obj>()
    private var mAdapter: CategoriesAdapter? = null
    /**
     * Starting row passed to both list loaders and used for the scroll target.
     */
    var position = 1230
    lateinit var handler: Handler
    var runnable: Runnable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_own_pace, container, false)
        // These fields live as long as the fragment instance, not the view. They are emptied here
        // so that each new view starts without rows from the last one.
        recentlyPlayedList = ArrayList()
        categoryList = ArrayList()
        FactoidsList = ArrayList()
        handler = Handler()
        // Makes the row holding the recently played and popular tabs visible.
        rootView.findViewById<LinearLayout>(R.id.recent_pop_buttons_layout).visibility = View.VISIBLE;
        // Both totals are read from Utils once, when the view is built. onResume does not refresh
        // them.
        rootView.findViewById<TextView>(R.id.nuggets_textview_freeplay).setText(
            Utils.readNougats(
                activity!!
            ).toString()
        )
        rootView.findViewById<TextView>(R.id.ownPace_totalscore_tv).setText(Utils.readTScore(activity!!).toString());


        // Re-enabled on every new view, because a tap on it below disables it.
        rootView.findViewById<TextView>(R.id.ff_textview_random_bt).setEnabled(true);

        // At start only the free play banner is shown. The same view is looked up a second time as
        // banner_freeplay_HPF before its ad is loaded.
        val gAdView = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
        gAdView.setVisibility(View.VISIBLE);
        val banner_recently_played = rootView.findViewById<AdView>(R.id.banner_recently_played_OPF)
        banner_recently_played.setVisibility(View.GONE);
        val banner_most_popular = rootView.findViewById<AdView>(R.id.banner_most_popular_OPF)
        banner_most_popular.setVisibility(View.GONE);
        var banner_freeplay_HPF = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
        Utils.loadAd(banner_freeplay_HPF, activity!!);

        rootView.findViewById<TextView>(R.id.ff_textview_random_bt).setOnClickListener {
            // Offline, this first tag is the only one saved. Online, a second saveFactoidTag call
            // follows before the quiz starts.
            Utils.saveFactoidTag(activity!!, "freeplay_category")
            // The button is disabled on the first tap. Offline it is turned back on; otherwise it
            // stays off until the view is rebuilt.
            rootView.findViewById<TextView>(R.id.ff_textview_random_bt).setEnabled(false);
            if (Utils.isNetworkConnected(activity!!)) {

                Utils.saveFactoidTag(
                    activity!!,
                    "freeplay_Randomcategory"
                )
                println("element   " + FactoidsList.size)
                // This value is filled in by randomQuestion when the fragment resumes. If the
                // button is tapped before any successful reply has arrived, the bundled factoid
                // text and a display time of 6 are saved instead.
                if(data_json_response!=null) {
                    // getString and getInt throw JSONException if the saved data object lacks
                    // fact_text or display_time, and nothing in this listener catches it.
                    Utils.saveFactoids_Text(activity!!,data_json_response!!.getString("fact_text"))
                    Utils.saveFactoids_Time(activity!!,data_json_response!!.getInt("display_time"))
                }else{
                    Utils.saveFactoids_Text(activity!!,activity!!.resources.getString(R.string.factoids_desc_text))
                    Utils.saveFactoids_Time(activity!!,6)
                }
                // All game settings are saved before startActivity is called. The host activity is
                // finished right afterwards, so it does not stay underneath the quiz.
                Utils.saveplaygameformat(context!!, "OwnPace")
                Utils.saveSelectedCategory(
                    context!!,
                    "OwnPace_Random"
                )
                startActivity(Intent(activity!!.applicationContext, PlayquizActivity::class.java));
                activity!!.finish();
            } else {
                rootView.findViewById<TextView>(R.id.ff_textview_random_bt).setEnabled(true)
                Toast.makeText(
                    activity!!, activity!!.getString(
                        R.string.NO_INTERNET_CONNECTION
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Selects the recently played tab. Both tabs keep the orange background, and only the text
        // colour marks the choice: white here and dark grey for popular. The list is then reloaded
        // from the server.
        rootView.findViewById<TextView>(R.id.recentlyPlayed).setOnClickListener(View.OnClickListener {

            if (Utils.isNetworkConnected(activity!!)) {
                if (Utils.isNetworkConnected(activity!!)) {
                    rootView.findViewById<TextView>(R.id.recentlyPlayed)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.bottom_orange_bar
                            )
                        )
                    rootView.findViewById<TextView>(R.id.recentlyPlayed)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.white
                            )
                        )
                    rootView.findViewById<TextView>(R.id.popular)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.bottom_orange_bar
                            )
                        )
                    rootView.findViewById<TextView>(R.id.popular)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.darkgrey
                            )
                        )
                    // Hiding the cursor keeps the search field from looking active while tab
                    // results fill the list.
                    rootView.findViewById<EditText>(R.id.ff_category_search_edittext)
                        .setCursorVisible(false)
                    // position is passed through to populate_Ui, where it sets the scroll target
                    // and is handed to the adapter.
                    getRecentlyPlayed(position)
                } else {
                    Toast.makeText(
                        activity!!, activity!!.getString(
                            R.string.NO_INTERNET_CONNECTION
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    activity!!, activity!!.getString(
                        R.string.NO_INTERNET_CONNECTION
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        // Mirrors the recently played handler with the two text colours swapped, and ends in a
        // request for popular topics.
        rootView.findViewById<TextView>(R.id.popular).setOnClickListener(View.OnClickListener {
            if (Utils.isNetworkConnected(activity!!)) {
                rootView.findViewById<TextView>(R.id.recentlyPlayed)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.bottom_orange_bar
                        )
                    )
                rootView.findViewById<TextView>(R.id.recentlyPlayed)
                    .setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.darkgrey
                        )
                    )
                rootView.findViewById<TextView>(R.id.popular)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.bottom_orange_bar
                        )
                    )
                rootView.findViewById<TextView>(R.id.popular)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.white))

                rootView.findViewById<EditText>(R.id.ff_category_search_edittext)
                    .setCursorVisible(false)

                getPopularDetails(position)
            } else {
                Toast.makeText(
                    activity!!, activity!!.getString(
                        R.string.NO_INTERNET_CONNECTION
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })


        // The host must be HomePageActivity; hosting this fragment in any other activity makes
        // this cast throw when the image is tapped.
        rootView.findViewById<ImageView>(R.id.ownPace_Buy_nuggets_iv).setOnClickListener {
            (activity as HomePageActivity).openNewChildFragment("BuyNuggets");
        }
        // The two history shortcuts differ only in the flag saved before HistoryFragment is
        // attached: points_tab here and nuggets_tab below.
        rootView.findViewById<TextView>(R.id.ownPace_totalscore_tv).setOnClickListener {
            val selectedFragment: Fragment = HistoryFragment();
            Utils.saveAddFragment_Flag(activity!!, "points_tab");
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, selectedFragment);
        }
        rootView.findViewById<LinearLayout>(R.id.freePlay_Nuggets_IM).setOnClickListener {
            val selectedFragment: Fragment = HistoryFragment();
            Utils.saveAddFragment_Flag(activity!!, "nuggets_tab");
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, selectedFragment);
        }
        // The watcher is given this fragment, whose public getSearchDetails turns a query into
        // either a request or the empty prompt.
        rootView.findViewById<EditText>(R.id.ff_category_search_edittext).addTextChangedListener(OwnPaceSearchWatcher(this))
        return rootView
    }

    /**
     * Every failure is swallowed. If no view has focus, currentFocus!! throws, and the call
     * returns with the keyboard left unchanged.
     */
    fun hideKeyBoard() {
        try {
            val imm: InputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity!!.currentFocus!!.getWindowToken(), 0)
        } catch (e: Exception) {

        }
    }

    /**
     * Runs on every return to this screen. The keyboard is forced hidden; then, when online, a
     * fresh factoid is requested and the recently played list is reloaded. The tab colours are not
     * reset here, so that list loads whichever tab was last highlighted. super.onResume is called
     * last.
     */
    override fun onResume() {
        activity!!.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (Utils.isNetworkConnected(activity!!)) {
            randomQuestion();
            getRecentlyPlayed(position);
        } else {
            Toast.makeText(
                activity!!, activity!!.getString(
                    R.string.NO_INTERNET_CONNECTION
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
        super.onResume()
    }

    /**
     * Holds the last successful data object from the facts request. It is null until one arrives,
     * and it keeps its value across later failed replies and across view rebuilds. The random
     * button reads it.
     */
    var data_json_response: JSONObject? = null
    /**
     * Posts quiz_app_type to the facts endpoint. Only a success status changes data_json_response;
     * any other reply leaves the previous value in place.
     */
    private fun randomQuestion() {
        if (Utils.isNetworkConnected(activity!!)) {

            var url: String = Config.get_all_cricket_facts;
            try {
                var params_json_object: JSONObject = JSONObject();
                params_json_object.put("quiz_app_type", "cricket_app");
                apiController.post(url, params_json_object) {
                    try {
                        if (it is JSONObject) {
                            // The reply is copied into a new JSONObject from its string. A missing
                            // status or data key makes get or getJSONObject throw JSONException,
                            // which the inner catch logs.
                            var response_json: JSONObject = JSONObject(it.toString());
                            Log.d("getFriendsDetails_pfd", " " + it);
                            try {
                                if (!it.equals("")) {
                                    if (response_json.get("status").equals("success")) {
                                        Log.d("Get_Friends ", "getFriendsDetails Response: " + it);
                                        data_json_response = response_json.getJSONObject("data");
                                    } else {
                                        var err_code: String = response_json.get("err_code").toString();
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("TAG", "randomQuestion_Catch   " + e);
                            }
                        } else {
                            // A reply that is not a JSONObject produces a toast instead of being
                            // parsed.
                            Toast.makeText(activity!!, R.string.No_response_from_server, Toast.LENGTH_SHORT).show();
                        }
                    } catch (e: Exception) {
                        throw e;
                    }
                }
            } catch (e: Exception) {
                // Logs exceptions raised while building the parameters or calling post.
                Log.e("TAG", "randomQuestion1_Catch   " + e);
            }
        } else {
            Toast.makeText(
                activity!!, activity!!.getString(
                    R.string.NO_INTERNET_CONNECTION
                ),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Null or empty text shows the prompt and sends no request. Any other text is sent as is, even
     * if it is only spaces: a query of two spaces has length 2 and reaches getcategories.
     */
    fun getSearchDetails(searchItem: String?) {
        if (Utils.isNetworkConnected(activity!!)) {
            if (searchItem != null && searchItem.length > 0)
                getcategories(searchItem)
            else {
                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.noData_TextView).text = activity!!.resources.getString(R.string.select_category_or_search)

            }
        } else {
            Toast.makeText(
                activity!!, activity!!.getString(
                    R.string.NO_INTERNET_CONNECTION
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends the query together with the stored user id, then hands a success list to update_ui. A
     * fail status and any other status are handled the same way: both show the message ErrorCodes
     * maps from err_code.
     */
    private fun getcategories(searchItem: String?) {
        if (mProgressDialog != null)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        // Cleared before the request so that no adapter from an earlier search is held while it
        // runs; update_ui builds a new one.
        mAdapter = null
        var url = Config.search_categories;
        val params = JSONObject()
        params.put("name", searchItem)
        params.put("user_id", Utils.readCredentials(activity!!))
        params.put("quiz_app_type", "cricket_app")
        if (Utils.isNetworkConnected(activity!!)) {
            try {
                apiController.post(url, params, {
                    try {
                        Log.d("TAG", "getcategories! Response: $it")
                        // Any dialog held is dismissed as soon as a reply arrives, before its
                        // status is checked.
                        if (mProgressDialog != null && mProgressDialog?.isShowing!!) mProgressDialog?.dismiss()
                        println("Response_EditText $it")
                        if (!it.equals("")) {

                            if (it.get("status").equals("success")) {
                                categoryList = ArrayList()
                                val gson = Gson()
                                // Gson fills Categories from the whole reply. A reply without
                                // items_list makes the !! below throw, and the catch rethrows it.
                                val data = gson.fromJson<Categories>(it.toString(), Categories::class.java)
                                println("parsed data is$data")
                                // The list is hidden first, and update_ui turns it back on when
                                // results exist. When there are none, the empty message keeps
                                // whatever text it last had.
                                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                                rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
                                categoryList.addAll(data.items_list!!)
                                // Passing false means search results never scroll, whatever value
                                // position holds.
                                update_ui(position, false)
                            } else if (it.get("status").equals("fail")) {
                                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                                rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
                                var err_code: String = it.get("err_code").toString()
                                rootView.findViewById<TextView>(R.id.noData_TextView).text = ErrorCodes.getMessageFromCode(activity!!, err_code)

                            } else {
                                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                                rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
                                var err_code: String = it.get("err_code").toString()
                                rootView.findViewById<TextView>(R.id.noData_TextView).text = ErrorCodes.getMessageFromCode(activity!!, err_code)

                            }
                        }
                    } catch (e: Exception) {
                        throw e
                    }
                })
            } catch (e: Exception) {
            }
        } else {
            // Offline, any dialog still held is dismissed before the toast appears.
            if (mProgressDialog != null && mProgressDialog?.isShowing!!) mProgressDialog?.dismiss()
            Toast.makeText(
                activity!!, activity!!.getString(
                    R.string.NO_INTERNET_CONNECTION
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Works from the current categoryList. With rows, it attaches a vertical layout manager and a
     * fresh CategoriesAdapter that receives the search field's current text. With none, it clears
     * the field and shows the empty message. Both branches show only the free play banner and load
     * its ad again.
     */
    fun update_ui(position: Int, smoothScrollFlag: Boolean) {
        if (categoryList.size > 0) {
            playItemScrooToTop(position, smoothScrollFlag)
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL

            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).layoutManager = layoutManager

            // A new adapter is built on each call from the search text, the list, position and
            // this fragment, replacing the adapter that was there.
            mAdapter = CategoriesAdapter(rootView.findViewById<EditText>(R.id.ff_category_search_edittext).text.toString(), categoryList, position, this)
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).adapter = mAdapter
            mAdapter!!.notifyDataSetChanged()
            val gAdView = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
            gAdView.setVisibility(View.VISIBLE);
            val banner_recently_played = rootView.findViewById<AdView>(R.id.banner_recently_played_OPF)
            banner_recently_played.setVisibility(View.GONE);
            val banner_most_popular = rootView.findViewById<AdView>(R.id.banner_most_popular_OPF)
            banner_most_popular.setVisibility(View.GONE);
            var banner_freeplay_HPF = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
            Utils.loadAd(banner_freeplay_HPF, activity!!);

        } else {
            // setText fires the field's TextWatcher, so the watcher attached in onCreateView sees
            // an empty string here.
            rootView.findViewById<EditText>(R.id.ff_category_search_edittext).setText("")
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
            val gAdView = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
            gAdView.setVisibility(View.VISIBLE);
            val banner_recently_played = rootView.findViewById<AdView>(R.id.banner_recently_played_OPF)
            banner_recently_played.setVisibility(View.GONE);
            val banner_most_popular = rootView.findViewById<AdView>(R.id.banner_most_popular_OPF)
            banner_most_popular.setVisibility(View.GONE);
            var banner_freeplay_HPF = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
            Utils.loadAd(banner_freeplay_HPF, activity!!);
        }
    }

    /**
     * If position is the last index, the list scrolls to that index; otherwise it scrolls to
     * position + 1. Nothing scrolls when isScroll is false. The scroll
     * is posted, so it runs after the caller has attached the layout manager and adapter.
     */
    private fun playItemScrooToTop(position: Int, isScroll: Boolean) {
        if (isScroll) {
            // With the default position of 1230, this branch runs only when the list holds exactly
            // 1231 rows, and the target is then index 1230.
            if (position == categoryList.size - 1) {
                Log.e("TAG", "Scroll TOP_c  $position")
                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).post {
                    rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).smoothScrollToPosition(
                        categoryList.size - 1
                    )
                }
            } else {
                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).post { rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).smoothScrollToPosition(position + 1) }
            }
        }
    }

    /*
    * get the details of most popular items
    * */
    private fun getPopularDetails(position: Int) {
        val gAdView = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
        gAdView.setVisibility(View.GONE);
        val banner_recently_played = rootView.findViewById<AdView>(R.id.banner_recently_played_OPF)
        banner_recently_played.setVisibility(View.GONE);
        val banner_most_popular = rootView.findViewById<AdView>(R.id.banner_most_popular_OPF)
        banner_most_popular.setVisibility(View.VISIBLE);
        Utils.loadAd(banner_most_popular, activity!!);
        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        val url = Config.popularTopics
        if (Utils.isNetworkConnected(activity!!)) {
            try {
                apiController.get_request(url) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                    println("Response_PopularDetails $response")
                    if (!response.equals("")) {
                        if (response.get("status").equals("success")) {
                            // Replacing the shared list here drops the recently played rows until
                            // that tab reloads.
                            recentlyPlayedList = ArrayList()
                            val gson = Gson()
                            val data = gson.fromJson<RecentlyModel>(
                                response.toString(),
                                RecentlyModel::class.java
                            )
                            println("parsed data is$data")
                            recentlyPlayedList.addAll(data.recentlyData_list!!)
                            populate_Ui(position)
                        } else if (response.get("status").equals("fail")) {
                            rootView.findViewById<TextView>(R.id.noData_TextView).visibility =
                                View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                            val err_code = response.get("err_code").toString()
                            rootView.findViewById<TextView>(R.id.noData_TextView).text =
                                ErrorCodes.getMessageFromCode(activity!!, err_code)
                        } else {
                            rootView.findViewById<TextView>(R.id.noData_TextView).visibility =
                                View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                            val err_code = response.get("err_code").toString()
                            rootView.findViewById<TextView>(R.id.noData_TextView).text =
                                ErrorCodes.getMessageFromCode(activity!!, err_code)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                activity!!, activity!!.getString(
                    R.string.NO_INTERNET_CONNECTION
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /*
    * request a random free play quiz and store its details
    * */
    private fun getQuizid() {
        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        val getQuizid = Config.getQuizid
        val params = JSONObject()
        params.put("topic_id", 0)
        params.put("topic_name", "")
        params.put("quiz_type", "Free Play")
        params.put("uid", Utils.readCredentials(activity!!))
        params.put("topic_id_random", 1)
        params.put("quiz_app_type", "cricket_app")
        try {
            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    apiController.post(getQuizid, params, {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                        println("Response_RandomButton  $it")
                        println("quizId data is$it")
                        if (!it.equals("")) {
                            if (it.get("status").equals("success")) {
                                var topic_id: String = it.get("topic_id").toString()
                                Utils.saveQuizid(activity!!, it.get("qid").toString())
                                Utils.saveTopic(activity!!, it.get("topic").toString())
                                Utils.saveTopicId(activity!!, topic_id)
                                Utils.save_total_number_of_questions_in_quiz(
                                    activity!!, it.get("total_number_of_questions_in_quiz").toString()
                                )
                            } else {
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()
                                var err_code: String = it.get("err_code").toString()
                                Toast.makeText(activity!!, ErrorCodes.getMessageFromCode(activity!!, err_code), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                            Toast.makeText(activity!!, activity!!.getString(R.string.no_data), Toast.LENGTH_SHORT).show()
                        }
                    })
                } catch (e: Exception) {
                }
            } else {
                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                    mProgressDialog!!.dismiss()
                Toast.makeText(
                    activity!!, activity!!.getString(
                        R.string.NO_INTERNET_CONNECTION
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            println(e)
        }
    }

    /**
     * Posts a scroll first. If rows exist, it then attaches a vertical layout manager and a new
     * RecentlyPlayedAdapter; with no rows it hides the list and shows the prompt to pick or
     * search. Unlike playItemScrooToTop, it has no flag, so the scroll is always posted.
     */
    fun populate_Ui(position: Int) {
        // Uses the same target rule as playItemScrooToTop. With position 1230 and 1231 rows, it
        // scrolls to 1230; with any other row count, the target is position + 1 = 1231.
        if (position == recentlyPlayedList.size - 1) {
            Log.e("TAG", "Scroll TOP_r  $position")
            // Posting defers the scroll instead of running it now, which is why it can be queued
            // before the adapter is set below.
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).post {
                rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).smoothScrollToPosition(
                    recentlyPlayedList.size - 1
                )
            }
        } else {
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).post { rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).smoothScrollToPosition(position + 1) }
        }
        if (recentlyPlayedList.size > 0) {
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).setHasFixedSize(true)

            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).layoutManager =
                    layoutManager
            recentlyPlayedAdapter = RecentlyPlayedAdapter(recentlyPlayedList, position, this)
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).adapter =
                    recentlyPlayedAdapter
            recentlyPlayedAdapter!!.notifyDataSetChanged()
        } else {
            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility =
                View.GONE
            rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.noData_TextView).setText(R.string.select_category_or_search)
        }
    }

    /*
    * get recently played details
    * */
    fun getRecentlyPlayed(position: Int) {
        val gAdView = rootView.findViewById<AdView>(R.id.banner_freeplay_OPF)
        gAdView.setVisibility(View.GONE);
        val banner_recently_played = rootView.findViewById<AdView>(R.id.banner_recently_played_OPF)
        banner_recently_played.setVisibility(View.VISIBLE);
        val banner_most_popular = rootView.findViewById<AdView>(R.id.banner_most_popular_OPF)
        banner_most_popular.setVisibility(View.GONE);
        Utils.loadAd(banner_recently_played, activity!!);
        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        // The auth token is appended as a path segment after a slash, not sent as a parameter.
        var url = Config.recentPlayedTopics + "/" + Utils.read_auth_token(activity!!)
        if (Utils.isNetworkConnected(activity!!)) {
            try {
                apiController.get_request(url) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                    println("Response_RecentlyPlayed $response")
                    if (!response.equals("")) {
                        if (response.get("status").equals("success")) {
                            // A success replaces the list shared with the popular tab, so any
                            // popular rows shown before are dropped.
                            recentlyPlayedList = ArrayList<RecentlyDataModel>()
                            val gson = Gson()
                            val data: RecentlyModel =
                                gson.fromJson(response.toString(), RecentlyModel::class.java)
                            println("parsed data is$data")
                            recentlyPlayedList.addAll(data.recentlyData_list!!)
                            populate_Ui(position)
                        } else if (response.get("status").equals("fail")) {
                            rootView.findViewById<TextView>(R.id.noData_TextView).visibility =
                                View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                            var err_code: String = response.get("err_code").toString()
                            // On a fail or any other status, the error code is logged before its
                            // mapped message replaces the empty text.
                            Log.e("TAG", "ERROR_CODE===>$err_code")
                            rootView.findViewById<TextView>(R.id.noData_TextView).text =
                                ErrorCodes.getMessageFromCode(activity!!, err_code)
                        } else {
                            rootView.findViewById<TextView>(R.id.noData_TextView).visibility =
                                View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
                            var err_code: String = response.get("err_code").toString()
                            Log.e("TAG", "ERROR_CODE===>$err_code")
                            rootView.findViewById<TextView>(R.id.noData_TextView).text =
                                ErrorCodes.getMessageFromCode(activity!!, err_code)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                activity!!, activity!!.getString(
                    R.string.NO_INTERNET_CONNECTION
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    companion object {

        /**
         * These are the argument keys that onCreate reads into mParam1 and mParam2.
         */
        private var ARG_PARAM1: String? = "param1"
        private var ARG_PARAM2: String? = "param2"


        /**
         * Returns a fragment with no arguments, so onCreate skips reading the two params for
         * instances made here.
         */
        fun newInstance(): OwnPaceFragment {
            return OwnPaceFragment()
        }
    }
}
