/*
 * Shows the quiz app's leaderboards in five panels (own-pace topics, level-based categories,
 * challenges, World Cup and Daily Quiz), each an include in one layout whose visibility onClick
 * switches. onCreateView wires the controls to onClick, then either reopens the panel named by a
 * value stored through Utils or opens the own-pace panel, and onResume refreshes the header
 * totals. Each list loader shows a progress dialog, sends one request through apiController, and
 * in its callback parses the JSON into model lists that feed a RecyclerView adapter, or shows an
 * empty state. Three play handlers fetch a cricket fact, store the quiz setup through Utils and
 * start PlayquizActivity.
 */
package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizcricket.adapters.LeaderboardAdapter
import com.garmevik.quizcricket.adapters.OwnPaceDetailAdapter
import com.garmevik.quizcricket.models.ChallengeStatisticsModel
import com.garmevik.quizcricket.models.Leaderboard
import com.garmevik.quizcricket.models.LeaderboardDetail
import com.garmevik.quizcricket.models.Level
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.ItemClickSupport
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdView
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * The fragment is its own click listener. Every control wired in onCreateView goes to onClick,
 * which branches on the view id. Views are not kept in fields: each handler and callback looks
 * them up through rootView with findViewById when it needs them, so it always works on the current
 * inflated layout.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    /**
     * All loaders and play handlers share this field. Each one stores its new dialog here before
     * it sends a request, and each callback dismisses whatever dialog the field holds when the
     * reply arrives. Every dismiss checks isShowing first, so a second dismiss of the same dialog
     * does nothing.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Adapter for the own-pace topic summary list. getOwnPace rebuilds it from leadersList after
     * each successful non-empty reply.
     */
    private var mAdapter: LeaderboardAdapter? = null
    /**
     * Adapter for the level category list. getLevelCategories rebuilds it from this fragment and
     * gridModelArrayList after each successful reply.
     */
    var adapter: LeaderBoardLevelBasedAdapter? = null
    /**
     * One field serves four detail lists: the own-pace topic detail, the World Cup list, the Daily
     * Quiz list and the level-based detail list. It points at whichever adapter the most recent of
     * those loaders built.
     */
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * Holds the level categories from the last successful getLevelCategories call, and stays null
     * until then. The category tap listener reads it by adapter position, so it has to be the same
     * list the adapter was built from.
     */
    var gridModelArrayList: ArrayList<Level>? = null

    /**
     * Rebuilt from challengeStatisticsModelList only when a challenge reply holds at least one
     * friend. An empty reply leaves the previous adapter in place and hides the list.
     */
    private var challengesAdapter: LeaderBoardChallengeAdapter? = null

    /**
     * Layout manager for the level category list only. Every other list uses
     * staggeredGridLayoutManager.
     */
    private var llm: LinearLayoutManager? = null
    /**
     * Every loader except getLevelCategories reassigns this field, always with one span and
     * vertical orientation, so each list it serves is laid out as a single column. The field keeps
     * only the newest manager, and each RecyclerView holds its own.
     */
    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * Holds the raw playersData array from the last own-pace style detail reply. Both
     * gettingOwnPaceDetails and getWorldCup_DailyQuiz overwrite it. It starts as an empty array,
     * so length() is 0 before any load.
     */
    var LeadeBoardOwnPaceDetails = JSONArray()

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        // Returns a fragment with no arguments. The fragment reads no arguments; its starting
        // panel comes from the Utils values checked in onCreateView.
        fun newInstance(): LeaderboardFragment {
            return LeaderboardFragment()
        }
    }

    /**
     * Assigned first thing in onCreateView, and every handler and callback reads views through it.
     * Reading it before onCreateView runs throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * A single APIController built on this one VolleyClass instance sends every request the
     * fragment makes. GETs go through get_request and POSTs through post, and each takes a
     * callback that receives the reply.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)

    /**
     * Category id of the own-pace row tapped last. It is sent to gettingOwnPaceDetails, and the
     * free-play branch of stats_detail_cl saves it through Utils. It is empty until a row is
     * tapped.
     */
    var topic_id: String = ""
    /**
     * Category id of the level row tapped last, and null until then. Both toggle branches
     * dereference it with !!.
     */
    var level_topic_id: Int ?= null
    /**
     * Topic name of the own-pace row tapped last. stats_detail_cl compares it with "World Cup
     * Warm-Up" and "Daily Quiz" to decide which quiz to start. Any other value, including the
     * starting empty string, takes the free-play path.
     */
    var topicName: String = ""


    /**
     * Own-pace summary rows. The row tap listener reads category_id and topic_name from this list
     * by position, so it has to match what the summary adapter shows.
     */
    private var leadersList = ArrayList<Leaderboard>()
    /**
     * Detail rows for whichever detail list loaded last. Each detail loader replaces it with a new
     * list before filling it, so an adapter built earlier keeps its own rows.
     */
    private var leadersListDetail = ArrayList<LeaderboardDetail>()
    /**
     * Friend rows from the last non-empty challenge_friends array.
     */
    private var challengeStatisticsModelList = ArrayList<ChallengeStatisticsModel>()

    /**
     * Builds the panel skeleton, wires the controls, chooses the starting panel and registers the
     * two list tap listeners and the toggle listener. The starting panel's loader runs before the
     * tap listeners are registered. Their lambdas only run on later taps, so that order does not
     * matter.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // The third argument is false, so the view is not attached to container here. The fragment
        // manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false)

        // The top banner starts visible and the detail banner hidden. A tap on an own-pace row
        // swaps them, and the own-pace tab handler swaps them back.
        var banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_FreeHit) as AdView
        banner.visibility=View.VISIBLE

        // The detail banner stays hidden, with no ad loaded, until an own-pace row is tapped. The
        // tap listener then loads its ad.
        banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_details_FreeHit) as AdView
        banner.visibility=View.GONE

        // Looks up the top banner again and loads its ad. activity!! requires the fragment to be
        // attached.
        banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_FreeHit) as AdView
        Utils.loadAd(banner,activity!!)


        //for OwnPace
        rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.VISIBLE
        // Only the own-pace include starts visible. The World Cup and Daily Quiz includes keep
        // their layout visibility until a tab handler sets them.
        rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
        rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE


        // The summary list gets its one-column manager here and again in getOwnPace, so it has a
        // layout manager before the first reply arrives.
        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setHasFixedSize(true)

        // A StaggeredGridLayoutManager with one span and vertical orientation lays items out as a
        // plain vertical list.
        staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).layoutManager = staggeredGridLayoutManager

        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).itemAnimator = DefaultItemAnimator()

        // Every id wired from here to the end of this block has its own branch in onClick's when.
        // A new control needs both the listener here and a branch there.
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setOnClickListener(this)

        rootView.findViewById<RelativeLayout>(R.id.leaderBoard_level_freeHit_rl).setOnClickListener(this)

        rootView.findViewById<RelativeLayout>(R.id.challenge_freeHit_rl).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.ownPace_freeHit_rl).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setOnClickListener(this)

        // These are the two back arrows of the own-pace and level detail views, plus
        // stats_detail_cl, the play control of the own-pace detail view.
        rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_LL).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.stats_detail_cl).setOnClickListener(this)

        rootView.findViewById<ImageView>(R.id.level_BackArrow_LL).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.bb_nuggets).setOnClickListener(this)

        // cp_challenge_history and bh_nuggets both open HistoryFragment, on different tabs.
        // bb_nuggets and the three free-hit rows above ask the host activity to open a child
        // screen by name.
        rootView.findViewById<View>(R.id.cp_challenge_history).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.bh_nuggets).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_World_Cup_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_Daily_Quiz_LL).setOnClickListener(this)
        // bt_wc_wp and cp_challenge_freeHit each start a quiz after a successful cricket-fact
        // request. bt_wc_wp starts the World Cup variant and cp_challenge_freeHit the Daily Quiz
        // variant.
        rootView.findViewById<TextView>(R.id.bt_wc_wp).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.cp_challenge_freeHit).setOnClickListener(this)


        // Reopens a panel from stored values, checking the play format before the flag. Each
        // branch clears the value it matched before performClick, so the panel opens only once.
        // Example: the Daily Quiz launch saves the format "OwnPace_WCDQ". That equals none of the
        // three names, so the chain reaches the flag test, matches "freeplay_From_LeaderBoard_DQ"
        // and opens the Daily Quiz tab.
        if (Utils.readplaygameformat(activity!!) == "Challenge") {
            Utils.saveplaygameformat(activity!!, "")
            // performClick calls onClick with this view before it returns, so the tab's styling
            // and loader run exactly as if the user had tapped it.
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).performClick()
        } else if (Utils.readplaygameformat(activity!!) == "OwnPace") {
            Utils.saveplaygameformat(activity!!, "")
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).performClick()

        } else if (Utils.readplaygameformat(activity!!) == "LevelBased") {

            Utils.saveplaygameformat(activity!!, "")
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).performClick()
        } else if (Utils.readFlag(activity!!) == "freeplay_From_LeaderBoard_WC") {
            Utils.saveFlag(activity!!, "")
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_World_Cup_LL).performClick()
        } else if (Utils.readFlag(activity!!) == "freeplay_From_LeaderBoard_DQ") {
            Utils.saveFlag(activity!!, "")

            rootView.findViewById<LinearLayout>(R.id.leaderBoard_Daily_Quiz_LL).performClick()
        } else {
            // Default start: the own-pace panel, with the free-hit marker and its red line shown
            // and the challenge marker hidden over a grey line. getOwnPace is called directly
            // instead of through performClick, so the own-pace tab's button styling and its extra
            // ad load do not run.
            rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.VISIBLE
            getOwnPace()
            rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
            rootView.findViewById<RelativeLayout>(R.id.challenge_PlainBall_RL).visibility = View.INVISIBLE
            rootView.findViewById<View>(R.id.challenge_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))

        }


        // A tap on an own-pace topic swaps in the detail banner and loads its ad, opens the back
        // arrow and detail view, records topic_id and topicName for stats_detail_cl, and requests
        // that topic's ranking. position indexes leadersList, which must be the list the summary
        // adapter was built from.
        ItemClickSupport.addTo(rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)).setOnItemClickListener { _, position, _ ->

            rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_FreeHit).visibility = View.GONE

            // The top banner is hidden so that only one banner shows while the detail view is
            // open.
            rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_details_FreeHit).visibility = View.VISIBLE

            val details_banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_details_FreeHit) as AdView
            Utils.loadAd(details_banner,activity!!)

            // The back-arrow row and detail container appear at once, before the reply arrives.
            // gettingOwnPaceDetails hides them again if the status is not success.
            rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.VISIBLE
            // category_id is the string sent later as topic_id. topic_name becomes the back-arrow
            // title and the key stats_detail_cl tests.
            topic_id = leadersList[position].category_id
            topicName = leadersList[position].topic_name

            rootView.findViewById<TextView>(R.id.ownPaceDetail_BackText_TextView).text = topicName
            // The header label becomes "Player Rank". The own-pace back arrow restores it from
            // R.string.most_played_topics.
            rootView.findViewById<TextView>(R.id.ownPace_MostPlayed_TV).text = "Player Rank"

            gettingOwnPaceDetails(topic_id)
        }

        // Only categories with user_level above zero open. A row whose level_number came back as 0
        // ignores the tap. A row with level_number 2 records its category_id, shows its name in
        // the back-arrow title and loads its ranking.
        ItemClickSupport.addTo(rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory)).setOnItemClickListener { _, position, _ ->

            if (gridModelArrayList!![position].user_level > 0) {

                // The back-arrow row, detail view and the tab row holding the toggle appear at
                // once. The request then swaps the category list for the detail list.
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.level_MostPlayed_TV).text = "Player Rank"

                level_topic_id = gridModelArrayList!![position].category_id

                // The back-arrow title shows the tapped category's name.
                rootView.findViewById<TextView>(R.id.levelBasedDetails_BackArrowText_TextView).text = gridModelArrayList!![position].name
                // A category tap always loads through Config.getLevelBAsedDetails, the same path
                // the toggle uses when it is checked.
                getLevelBasedDetails(level_topic_id!!, Config.getLevelBAsedDetails)
            }
        }

        // This depends on level_topic_id already being set by a category tap. Checked loads from
        // Config.getLevelBAsedDetails, unchecked from Config.getLevelBAsedDetailsfriends.
        rootView.findViewById<ToggleButton>(R.id.toggleButton_leaderboard_levels).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getLevelBasedDetails(level_topic_id!!, Config.getLevelBAsedDetails)
            } else {
                getLevelBasedDetails(level_topic_id!!, Config.getLevelBAsedDetailsfriends)
            }
        }

        return rootView
    }

    /**
     * Refreshes nuggets and total score from the server each time the fragment resumes, before the
     * superclass call. The header values change in the request's callback.
     */
    override fun onResume() {
        getScoreandNuggets()
        super.onResume()
    }

    /**
     * Dispatches on the clicked view's id, and v!! throws for a null view. Tab branches restyle
     * the tab buttons, show one include and hide the others, close open detail views, then call
     * that panel's loader. Play branches start a quiz, and the rest open other screens.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Levels tab: its button gets the orange outline with black text, and the other two
            // tab buttons get the rounded style with white text. Both back-arrow rows and detail
            // views are hidden so the panel opens on the category list, which getLevelCategories
            // fills.
            R.id.leaderBoard_Levels_LL -> {
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setBackgroundResource(R.drawable.button_round_rect)
                // The row holding the toggle stays hidden until a category is opened.
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE

                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.GONE

                // Fetches the category list again each time this tab is opened.
                getLevelCategories()

            }
            // Challenges tab: moves the marker and red line from free-hit to challenge, and swaps
            // the own-pace and challenge button styles. The own-pace and level detail views are
            // closed, so going back to those tabs starts from their lists. The challenge banner ad
            // is loaded each time before the statistics request.
            R.id.leaderBoard_Challenges_LL -> {
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setBackgroundColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard).setTextColor(resources.getColor(R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(resources.getColor(R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.challenge_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.challenge_Plain_Line_VW).setBackgroundColor(resources.getColor(R.color.red_cricket))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard).setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setBackgroundColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard).setTextColor(resources.getColor(R.color.black))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE

                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.GONE

                // Loads the challenge banner each time the tab opens. activity!! must be attached.
                Utils.loadAd(rootView.findViewById(R.id.bannerAdsLeaderBoard_challenge),activity!!)
                getChallengeStatistics()

            }
            // World Cup sub-tab: only the World Cup marker and line are highlighted, and the
            // other includes are hidden.
            R.id.leaderBoard_World_Cup_LL -> {
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.World_Cup_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.World_Cup_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
                rootView.findViewById<RelativeLayout>(R.id.Daily_Quiz_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.Daily_Quiz_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE

                // The World Cup list and its empty-state layout are passed in so that
                // getWorldCup_DailyQuiz can serve both tabs. The tag string chooses which header
                // views it fills.
                val WorldCup_RecycleView = rootView.findViewById<RecyclerView>(R.id.leader_board_WorldCup_recycleview)
                val noDataFound_ll = rootView.findViewById<LinearLayout>(R.id.ownPace_WorldCup_NoDataFound_LinearLayout)

                // The topic id is a fixed literal string, posted as topic_id to the same endpoint
                // gettingOwnPaceDetails uses.
                getWorldCup_DailyQuiz("5470420012","worldCup",WorldCup_RecycleView,noDataFound_ll)
            }
            // Daily Quiz tab: mirrors the World Cup branch using the Daily Quiz marker, include,
            // list and empty layout, and loads the Daily Quiz banner ad first.
            R.id.leaderBoard_Daily_Quiz_LL -> {
                Utils.loadAd(rootView.findViewById(R.id.bannerAdsLeaderBoard_DailyQuiz),activity!!)
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.World_Cup_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.World_Cup_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.Daily_Quiz_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.Daily_Quiz_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE
                getWorldCup_DailyQuiz("5470420013","dailyQuiz",rootView.findViewById(R.id.leader_board_DailyQuiz_recycleview),rootView.findViewById(R.id.ownPace_DailyQuiz_NoDataFound_LinearLayout))

            }
            // Level back arrow: hides the detail row, view and toggle tabs, then reloads the
            // categories. On success getLevelCategories shows the category list again and hides
            // the detail list.
            R.id.level_BackArrow_LL -> {
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility=View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility=View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility=View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility=View.VISIBLE
                getLevelCategories()
            }
            // Own-pace back arrow: restores the header labels that the row tap and
            // gettingOwnPaceDetails changed, then reloads the topic summary. On success that
            // reload hides the detail list. The banners are left as they are; only the own-pace
            // tab handler swaps them back.
            R.id.ownPace_BackArrow_LL -> {
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                // most_played_topics and quizzes_played are the two labels the detail view
                // replaced with "Player Rank" and R.string.Quizzes.
                rootView.findViewById<TextView>(R.id.ownPace_MostPlayed_TV).text = resources.getString(R.string.most_played_topics)
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).text = activity!!.resources.getString(R.string.quizzes_played)
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.VISIBLE
                getOwnPace()
            }
            // Own-pace tab: reloads the top banner ad and hides the detail banner, then resets the
            // three sub-tab markers so that only free-hit is highlighted. It closes both detail
            // views and reloads the topic summary.
            R.id.leaderBoard_OwnPace_LL -> {
                Utils.loadAd(rootView.findViewById(R.id.bannerAdsLeaderBoard_FreeHit),activity!!)
                rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_FreeHit).visibility=View.VISIBLE
                rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_details_FreeHit).visibility=View.GONE

                // Own-pace button gets a white background with black text. The levels button gets
                // the rounded style with white text, and the challenges button a white background
                // with grey text.
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
                rootView.findViewById<RelativeLayout>(R.id.World_Cup_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.World_Cup_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<RelativeLayout>(R.id.Daily_Quiz_PlainBall_RL).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.Daily_Quiz_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard).setTextColor(ContextCompat.getColor(activity!!, R.color.lite_gray))
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_world_cup_Include).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_daily_quiz_Include).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility=View.VISIBLE

                getOwnPace()

            }
            R.id.cp_challenge_freeHit -> {

                // The network is checked before any dialog is shown. Without a connection only a
                // toast appears, and the dismiss below can only close a dialog still held from an
                // earlier load.
                if (Utils.isNetworkConnected(activity!!)) {

                    // "Play the Daily Quiz" in the Daily Quiz panel fetches a cricket fact first. A successful
                    // response launches the Daily Quiz variant of the quiz.
                    val cricFacts = Config.get_all_cricket_facts
                    // The dialog is stored in the shared field so that the callback can close it.
                    mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                    try {

                        val level_jsonObject = JSONObject()
                        var jsonObjectData: JSONObject? = null
                        // The request body carries only quiz_app_type. The reply's data object
                        // supplies fact_text and display_time.
                        level_jsonObject.put("quiz_app_type", "cricket_app")
                        apiController.post(cricFacts, level_jsonObject)
                        { response: JSONObject ->


                            if (response is JSONObject) {
                                // The dialog is closed before any parsing, so a reply that fails
                                // to parse still removes it.
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()

                                val jsonObject = JSONObject(response.toString())
                                Log.d("getFriendsDetails_pfd", " " + response)

                                try {


                                    if (!response.equals("")) {
                                        // Only the status "success" starts the quiz. Any other
                                        // status reads err_code and shows nothing, leaving the
                                        // user on this screen with the dialog closed.
                                        if (jsonObject.get("status").equals("success")) {
                                            Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                            jsonObjectData = jsonObject.getJSONObject("data")

                                            // This tag, the play format and the flag below
                                            // form a matched triple: "WCDQ", "OwnPace_WCDQ" and
                                            // "freeplay_From_LeaderBoard_DQ". The Daily Quiz path
                                            // under stats_detail_cl writes the same three values,
                                            // so any change here has to be made in both places.
                                            Utils.saveFactoidTag(activity!!, "WCDQ")
                                            // Stores fact_text and display_time from data, or else
                                            // R.string.factoids_desc_text with a display time of
                                            // 6. If fact_text or display_time is missing, the
                                            // getter throws and the catch logs it, so no quiz
                                            // starts.
                                            if (jsonObjectData != null) {
                                                Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                            } else {
                                                Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                Utils.saveFactoids_Time(activity!!, 6)
                                            }
                                            // Uses context!! here and activity!! elsewhere, and
                                            // both require the fragment to be attached. The
                                            // category "OwnPace_Random" is saved together with the
                                            // play format.
                                            Utils.saveplaygameformat(context!!, "OwnPace_WCDQ")
                                            Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                            Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_DQ")
                                            // Starts PlayquizActivity and finishes the host
                                            // activity, which removes this fragment with it. The
                                            // saved format and flag decide which panel
                                            // onCreateView opens the next time this fragment is
                                            // created.
                                            val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                            startActivity(i)
                                            activity!!.finish()

                                        } else {
                                            val err_code = jsonObject.get("err_code").toString()

                                        }

                                    }
                                } catch (e: Exception) {
                                    // Errors raised after the dialog was closed are only logged.
                                    Log.e("TAG", "randomQuestion_Catch   " + e)
                                }

                            } else {
                                Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()
                            }
                        }

                    } catch (e: Exception) {
                        // Catches errors thrown while building the body or calling post. Errors
                        // inside the callback are handled by the catch in the callback.
                        Log.e("TAG", "randomQuestion1_Catch   " + e)
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()
                    }

                } else {
                    Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()

                }

            }
            // Opens HistoryFragment on its points tab. The tab is chosen by the flag saved before
            // attachFragment, the same pattern bh_nuggets uses with "nuggets_tab".
            R.id.cp_challenge_history -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "points_tab")
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            // World Cup play button: sends the same fact request as cp_challenge_freeHit but saves
            // the World Cup values.
            R.id.bt_wc_wp -> {
                if (Utils.isNetworkConnected(activity!!)) {

                    val cricFacts = Config.get_all_cricket_facts
                    mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                    try {

                        val level_jsonObject = JSONObject()
                        var jsonObjectData: JSONObject? = null
                        level_jsonObject.put("quiz_app_type", "cricket_app")
                        apiController.post(cricFacts, level_jsonObject)
                        { response: JSONObject ->


                            if (response is JSONObject) {
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()

                                val jsonObject = JSONObject(response.toString())
                                Log.d("getFriendsDetails_pfd", " " + response)

                                try {


                                    if (!response.equals("")) {
                                        if (jsonObject.get("status").equals("success")) {
                                            Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                            jsonObjectData = jsonObject.getJSONObject("data")

                                            // These form the World Cup triple: tag "WCWU", format
                                            // "OwnPace_WCWU" and flag
                                            // "freeplay_From_LeaderBoard_WC". The World Cup branch
                                            // of stats_detail_cl writes the same three.
                                            // onCreateView skips the format, which matches none of
                                            // its three names, and opens the World Cup tab from
                                            // the flag.
                                            Utils.saveFactoidTag(activity!!, "WCWU")
                                            if (jsonObjectData != null) {
                                                Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                            } else {
                                                Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                Utils.saveFactoids_Time(activity!!, 6)
                                            }
                                            Utils.saveplaygameformat(context!!, "OwnPace_WCWU")
                                            Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                            Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_WC")
                                            val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                            startActivity(i)
                                            activity!!.finish()

                                        } else {
                                            val err_code = jsonObject.get("err_code").toString()

                                        }

                                    }
                                } catch (e: Exception) {
                                    Log.e("TAG", "randomQuestion_Catch   " + e)
                                }

                            } else {
                                Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                    mProgressDialog!!.dismiss()
                            }
                        }

                    } catch (e: Exception) {
                        Log.e("TAG", "randomQuestion1_Catch   " + e)
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()
                    }

                } else {
                    Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()

                }
            }

            // Play control of the own-pace detail view. What it does depends on topicName from the
            // row tapped last. "World Cup Warm-Up" and "Daily Quiz" run the same fact request and
            // launch as bt_wc_wp and cp_challenge_freeHit. Any other topic starts free play for
            // that topic without a request.
            R.id.stats_detail_cl -> {
                // String.equals is an exact, case-sensitive match. A topic named "world cup
                // warm-up" takes the free-play path.
                if (topicName.equals("World Cup Warm-Up")) {
                    if (Utils.isNetworkConnected(activity!!)) {

                        val cricFacts = Config.get_all_cricket_facts
                        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                        try {

                            val level_jsonObject = JSONObject()
                            var jsonObjectData: JSONObject? = null
                            level_jsonObject.put("quiz_app_type", "cricket_app")
                            apiController.post(cricFacts, level_jsonObject)
                            { response: JSONObject ->


                                if (response is JSONObject) {
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()

                                    val jsonObject = JSONObject(response.toString())
                                    Log.d("getFriendsDetails_pfd", " " + response)

                                    try {


                                        if (!response.equals("")) {
                                            if (jsonObject.get("status").equals("success")) {
                                                Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                                jsonObjectData = jsonObject.getJSONObject("data")

                                                Utils.saveFactoidTag(activity!!, "WCWU")
                                                if (jsonObjectData != null) {
                                                    Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                    Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                                } else {
                                                    Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                    Utils.saveFactoids_Time(activity!!, 6)
                                                }
                                                Utils.saveplaygameformat(context!!, "OwnPace_WCWU")
                                                Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                                Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_WC")
                                                val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                                startActivity(i)
                                                activity!!.finish()

                                            } else {
                                                val err_code = jsonObject.get("err_code").toString()

                                            }

                                        }
                                    } catch (e: Exception) {
                                        Log.e("TAG", "randomQuestion_Catch   " + e)
                                    }

                                } else {
                                    Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()
                                }
                            }

                        } catch (e: Exception) {
                            Log.e("TAG", "randomQuestion1_Catch   " + e)
                            if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }

                    } else {
                        Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()

                    }

                } else if (topicName.equals("Daily Quiz")) {
                    // Daily Quiz topic: repeats the cp_challenge_freeHit flow step for step,
                    // including its tag, format and flag.
                    if (Utils.isNetworkConnected(activity!!)) {

                        val cricFacts = Config.get_all_cricket_facts
                        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

                        try {

                            val level_jsonObject = JSONObject()
                            var jsonObjectData: JSONObject? = null
                            level_jsonObject.put("quiz_app_type", "cricket_app")
                            apiController.post(cricFacts, level_jsonObject)
                            { response: JSONObject ->


                                if (response is JSONObject) {
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()

                                    val jsonObject = JSONObject(response.toString())
                                    Log.d("getFriendsDetails_pfd", " " + response)

                                    try {


                                        if (!response.equals("")) {
                                            if (jsonObject.get("status").equals("success")) {
                                                Log.d("Get_Friends ", "getFriendsDetails Response: " + response)
                                                jsonObjectData = jsonObject.getJSONObject("data")

                                                Utils.saveFactoidTag(activity!!, "WCDQ")
                                                if (jsonObjectData != null) {
                                                    Utils.saveFactoids_Text(activity!!, jsonObjectData!!.getString("fact_text"))
                                                    Utils.saveFactoids_Time(activity!!, jsonObjectData!!.getInt("display_time"))

                                                } else {
                                                    Utils.saveFactoids_Text(activity!!, activity!!.resources.getString(R.string.factoids_desc_text))
                                                    Utils.saveFactoids_Time(activity!!, 6)
                                                }
                                                Utils.saveplaygameformat(context!!, "OwnPace_WCDQ")
                                                Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                                                Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard_DQ")
                                                val i = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                                                startActivity(i)
                                                activity!!.finish()

                                            } else {
                                                val err_code = jsonObject.get("err_code").toString()

                                            }

                                        }
                                    } catch (e: Exception) {
                                        Log.e("TAG", "randomQuestion_Catch   " + e)
                                    }

                                } else {
                                    Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                        mProgressDialog!!.dismiss()
                                }
                            }

                        } catch (e: Exception) {
                            Log.e("TAG", "randomQuestion1_Catch   " + e)
                            if (mProgressDialog != null && mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }

                    } else {
                        Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                        if (mProgressDialog != null && mProgressDialog!!.isShowing)
                            mProgressDialog!!.dismiss()

                    }


                } else {

                    // Free-play launch: no network check and no request. The topic id and name
                    // come from the last own-pace row tap. The flag "freeplay_From_LeaderBoard"
                    // matches neither flag test in onCreateView.
                    Utils.saveFactoidTag(activity!!, "freeplay_category")
                    Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard")
                    Utils.saveTopicId(activity!!, topic_id.toString())
                    println("====> " + topic_id.toString() + "Name===>" + topicName)
                    Utils.saveTopicName(activity!!, topicName)
                    // Saves "OwnPace_SelectedCategory", whereas the fact-request launches save
                    // "OwnPace_Random".
                    Utils.saveSelectedCategory(activity!!, "OwnPace_SelectedCategory")
                    // Writes back the factoid text and time it just read, so the stored pair stays
                    // as it was last saved. That can be the fact_info gettingOwnPaceDetails stored
                    // when this topic's detail loaded.
                    val factText = Utils.readFactoids_Text(activity!!)
                    val factTime = Utils.readFactoids_Time(activity!!)
                    Utils.saveFactoids_Text(activity!!, factText)
                    Utils.saveFactoids_Time(activity!!, factTime)
                    val playQuiz_activity = Intent(activity!!, PlayquizActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK clears the existing task before
                    // PlayquizActivity starts. This removes the host activity without a finish
                    // call, unlike the fact-request branches.
                    playQuiz_activity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity!!.startActivity(playQuiz_activity)
                }

            }
            // Opens HistoryFragment on its nuggets tab through the flag saved before attaching.
            R.id.bh_nuggets -> {
                val fragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "nuggets_tab")
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            // This branch and the three free-hit branches below cast the host to HomePageActivity,
            // which throws ClassCastException under any other activity. Each then asks the host to
            // open a child screen by name: "BuyNuggets" here, then "ChallengeFragment",
            // "OwnPaceFragment" and "LevelFragment".
            R.id.bb_nuggets -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }

            R.id.challenge_freeHit_rl -> {
                (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
            }
            R.id.ownPace_freeHit_rl -> {
                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
            }
            R.id.leaderBoard_level_freeHit_rl -> {
                (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            }

        }

    }

    // Loads the own-pace leaderboard for the world cup or daily quiz tab and fills its views.
    private fun getWorldCup_DailyQuiz(topicId: String, typeTag: String, recycleViewWorldDaily: RecyclerView?, noDataLayout: LinearLayout) {

        // Without a connection only a toast appears, and the tab keeps what it showed before.
        if (Utils.isNetworkConnected(activity!!)) {

            // Same endpoint as the own-pace topic detail. This reply is read with the same keys:
            // fact_info, loginPlayerData and playersData.
            val url = Config.getOwnPaceDetailsUrl

            val params = JSONObject()
            // The topic id is the tab's fixed literal, sent with the auth token.
            params.put("topic_id", topicId)
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))

            println("topic_id@@@$topic_id@@@@@player_id" + Utils.readCredentials(activity!!))

            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))

            try {

                // The callback closes the dialog before anything else, so every later path leaves
                // it closed.
                apiController.post(url, params) { response ->

                    if (response is JSONObject) {

                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }


                        val obj = JSONObject(response.toString())

                        Log.d("GetWorld", "WorldCup_DailyQuiz $response")
                        try {
                            if (!response.equals("")) {
                                // On success the tab's player header and tabs appear before
                                // anything else is read. If a key below is missing, the getter
                                // throws to the catch, which only prints. The header then stays
                                // shown over whatever list was there before.
                                if (obj.get("status") == "success") {

                                    // typeTag chooses the views. Only "worldCup" and "dailyQuiz"
                                    // are handled; any other tag parses the reply but changes no
                                    // views.
                                    if (typeTag.equals("worldCup")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.VISIBLE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.VISIBLE

                                    } else if (typeTag.equals("dailyQuiz")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.VISIBLE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.VISIBLE

                                    }

                                    // fact_info is required. getJSONObject throws when it is
                                    // absent, and the stored fact and the rest of the reply are
                                    // then left unread.
                                    val factObj = obj.getJSONObject("fact_info")

                                    Utils.saveFactoids_Text(activity!!, factObj.getString("fact_text"))
                                    Utils.saveFactoids_Time(activity!!, factObj.getInt("display_time"))


                                    // Without loginPlayerData, playersData is never read and the
                                    // tab shows its empty state.
                                    if (obj.has("loginPlayerData")) {

                                        val logininfo = obj.getJSONObject("loginPlayerData")

                                        if (typeTag.equals("worldCup")) {
                                            rootView!!.findViewById<TextView>(R.id.ownPace_WorldCup_PlayerName_TextView).text = logininfo.getString("player_name")
                                            rootView!!.findViewById<TextView>(R.id.ownPaceDetail_WorldCupCount_TextView).text = logininfo.getString("completed_quizzes")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_WorldCup_WinCount_TextView).text = logininfo.getString("correct_answers")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_WorldCup_IconRank_TextView).text = logininfo.getString("rank")


                                            // The image is loaded only for a non-empty URL; an
                                            // empty one leaves the view's current image. Glide
                                            // shows default_user_icon if the load fails.
                                            if (logininfo.getString("player_image").toString() != "") {
                                                Glide.with(activity).load(logininfo.getString("player_image"))
                                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                        .error(R.drawable.default_user_icon)
                                                        .into(rootView!!.findViewById<CircleImageView>(R.id.ownPace_WorldCup_Icon_IMG))

                                            }

                                        } else if (typeTag.equals("dailyQuiz")) {
                                            rootView!!.findViewById<TextView>(R.id.ownPace_DailyQuiz_PlayerName_TextView).text = logininfo.getString("player_name")
                                            rootView!!.findViewById<TextView>(R.id.ownPaceDetail_DailyQuizCount_TextView).text = logininfo.getString("completed_quizzes")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_DailyQuiz_WinCount_TextView).text = logininfo.getString("correct_answers")
                                            rootView!!.findViewById<TextView>(R.id.ownPace_DailyQuiz_IconRank_TextView).text = logininfo.getString("rank")


                                            if (logininfo.getString("player_image").toString() != "") {
                                                Glide.with(activity).load(logininfo.getString("player_image"))
                                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                        .error(R.drawable.default_user_icon)
                                                        .into(rootView!!.findViewById<CircleImageView>(R.id.ownPace_DailyQuiz_Icon_IMG))

                                            }
                                        }
                                        // The array also goes into the shared
                                        // LeadeBoardOwnPaceDetails field, replacing what an
                                        // own-pace detail load stored there.
                                        LeadeBoardOwnPaceDetails = obj.getJSONArray("playersData")

                                        if (LeadeBoardOwnPaceDetails.length() > 0) {

                                            println("ArraySizeOwnPace ===>" + LeadeBoardOwnPaceDetails.toString())
                                            val arrayListSize = LeadeBoardOwnPaceDetails.length()

                                            // The list is replaced, not cleared, so an adapter
                                            // built earlier keeps its old rows.
                                            leadersListDetail = ArrayList()
                                            var detail: LeaderboardDetail? = null

                                            // The list view and adapter are set up inside the
                                            // loop, once per player. With three players the
                                            // adapter is built three times, and the last one, made
                                            // after the third add, shows all three rows. The list
                                            // visibility and the empty layout are also set on
                                            // every pass.
                                            for (i in 0 until arrayListSize) {
                                                val details = LeadeBoardOwnPaceDetails.getJSONObject(i)
                                                detail = LeaderboardDetail()
                                                detail.player_image = details.getString("player_image")
                                                detail.player_name = details.getString("player_name")
                                                detail.rank = details.getInt("rank")
                                                detail._id = details.getString("_id")
                                                detail.player_id = details.getString("player_id")
                                                detail.topic_id = details.getString("topic_id")
                                                detail.completed_quizzes = details.getInt("completed_quizzes")
                                                detail.correct_answers = details.getInt("correct_answers")
                                                detail.__v = details.getInt("__v")

                                                leadersListDetail.add(detail)

                                                if (typeTag.equals("worldCup")) {
                                                    recycleViewWorldDaily!!.visibility = View.VISIBLE
                                                    noDataLayout.visibility = View.GONE
                                                    recycleViewWorldDaily!!.setHasFixedSize(true)
                                                    staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                                    recycleViewWorldDaily.layoutManager = staggeredGridLayoutManager
                                                    recycleViewWorldDaily.itemAnimator = DefaultItemAnimator()

                                                    // Both tabs use the "Free_Play_Detsil" mode string,
                                                    // the same one the own-pace topic detail list uses.
                                                    ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Free_Play_Detsil")
                                                    recycleViewWorldDaily.adapter = ownPaceDetailAdapter
                                                    ownPaceDetailAdapter!!.notifyDataSetChanged()

                                                } else if (typeTag.equals("dailyQuiz")) {
                                                    recycleViewWorldDaily!!.visibility = View.VISIBLE
                                                    noDataLayout.visibility = View.GONE
                                                    recycleViewWorldDaily!!.setHasFixedSize(true)
                                                    staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                                    recycleViewWorldDaily.layoutManager = staggeredGridLayoutManager
                                                    recycleViewWorldDaily.itemAnimator = DefaultItemAnimator()

                                                    ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Free_Play_Detsil")
                                                    recycleViewWorldDaily.adapter = ownPaceDetailAdapter
                                                    ownPaceDetailAdapter!!.notifyDataSetChanged()

                                                }
                                            }
                                        } else {
                                            // An empty playersData array hides the header and tabs
                                            // again, although the fact and player card were
                                            // already written.
                                            if (typeTag.equals("worldCup")) {
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.GONE
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.GONE
                                                recycleViewWorldDaily!!.visibility = View.GONE
                                                noDataLayout.visibility = View.VISIBLE
                                            } else if (typeTag.equals("dailyQuiz")) {
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.GONE
                                                rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.GONE
                                                recycleViewWorldDaily!!.visibility = View.GONE
                                                noDataLayout.visibility = View.VISIBLE
                                            }
                                        }
                                    } else {
                                        // A reply without loginPlayerData gets the same empty
                                        // state as an empty player list.
                                        if (typeTag.equals("worldCup")) {
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.GONE
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.GONE
                                            noDataLayout.visibility = View.VISIBLE
                                            recycleViewWorldDaily!!.visibility = View.GONE
                                        } else if (typeTag.equals("dailyQuiz")) {
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.GONE
                                            rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.GONE
                                            noDataLayout.visibility = View.VISIBLE
                                            recycleViewWorldDaily!!.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    // A non-success status also gives the empty state, with no
                                    // error message shown.
                                    if (typeTag.equals("worldCup")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_WorldCup_LL).visibility = View.GONE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace__WorldCup_Tabs_LL).visibility = View.GONE
                                        noDataLayout.visibility = View.VISIBLE
                                        recycleViewWorldDaily!!.visibility = View.GONE
                                    } else if (typeTag.equals("dailyQuiz")) {
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_LL).visibility = View.GONE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPace_DailyQuiz_Tabs_LL).visibility = View.GONE
                                        noDataLayout.visibility = View.VISIBLE
                                        recycleViewWorldDaily!!.visibility = View.GONE
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            println("===>>>$e")
                        }
                    } else {

                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Catches only errors raised while sending the request.
                println("===www>>>$e")
            }

        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    // Loads the challenge statistics from the server and fills the challenge views with the result.
    private fun getChallengeStatistics() {

        // The header first shows the nuggets and score last stored through Utils.
        // getScoreandNuggets refreshes those from the server.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)!!.text =
                Utils.readNougats(activity!!).toString()

        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)!!.text =
                Utils.readTScore(activity!!).toString()


        if (Utils.isNetworkConnected(activity!!)) {

            // The auth token is the last path segment: Config.getChallengeBasedStatistics, then
            // "/", then the token, sent as a GET with no body.
            val url = Config.getChallengeBasedStatistics + "/" + Utils.read_auth_token(activity!!)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                // The callback closes the dialog first when the result is a JSONObject. Any other
                // result only closes the dialog.
                apiController.get_request(url) { result ->
                    if (result is JSONObject) {
                        if (mProgressDialog != null && mProgressDialog?.isShowing == true) {
                            mProgressDialog!!.dismiss()
                        }
                        var json: JSONObject = JSONObject(result.toString())

                        Log.d("Get_ChallengeStatistics", "Get_ChallengeStatistics Response: " + result)
                        try {
                            if (!result.equals("")) {

                                // Success shows the list, detail view and tabs before the array is
                                // read. If challenge_friends is missing, getJSONArray throws and
                                // the catch prints, and those views stay shown.
                                if (json.get("status") == "success") {
                                    Log.d("Get_ChallengeStatistics", "Get_ChallengeStatistics Response: " + result)

                                    rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility = View.VISIBLE
                                    val challenge_FriendsArray = json.getJSONArray("challenge_friends")
                                    // An empty challenge_friends array shows "No Challenges Data"
                                    // and hides the list. login_player_data is still read below,
                                    // so the player card is filled in both cases.
                                    if (challenge_FriendsArray.length() > 0) {
                                        challengeStatisticsModelList = ArrayList<ChallengeStatisticsModel>()
                                        // Each friend's rank, win streak, wins and losses are read
                                        // with getInt. A missing key throws and ends the loop
                                        // before the adapter is replaced.
                                        for (i in 0 until challenge_FriendsArray.length())
                                        {

                                            val jsonObject = challenge_FriendsArray.getJSONObject(i)

                                            val mBean = ChallengeStatisticsModel()

                                            mBean.player_image = jsonObject.getString("player_image")
                                            mBean.player_name = jsonObject.getString("player_name")
                                            mBean.rank = jsonObject.getInt("rank")
                                            mBean._id = jsonObject.getString("_id")
                                            mBean.player_id = jsonObject.getString("player_id")
                                            mBean.__v = jsonObject.getInt("__v")
                                            mBean.win_streak_count = jsonObject.getInt("win_streak_count")
                                            mBean.challenges_won_count = jsonObject.getInt("challenges_won_count")
                                            mBean.challenges_lost_count = jsonObject.getInt("challenges_lost_count")


                                            challengeStatisticsModelList.add(mBean)


                                        }
                                        // The adapter is built once after the loop, so it gets the
                                        // full list in one step.
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).setHasFixedSize(true)
                                        staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).setLayoutManager(staggeredGridLayoutManager)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview)!!.setItemAnimator(DefaultItemAnimator())
                                        challengesAdapter = LeaderBoardChallengeAdapter(challengeStatisticsModelList, activity!!)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).setAdapter(challengesAdapter)
                                        challengesAdapter!!.notifyDataSetChanged()
                                    } else {
                                        rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                        rootView.findViewById<TextView>(R.id.challenge_nodata_error_textview).text = "No Challenges Data"
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility = View.GONE
                                    }
                                    // login_player_data fills the player card, with each count
                                    // shown as its string form.
                                    val jsonObject_loginplayer = json.getJSONObject("login_player_data")

                                    rootView.findViewById<TextView>(R.id.challenge_PlayerName_TextView).text = jsonObject_loginplayer.getString("player_name")
                                    rootView.findViewById<TextView>(R.id.challenge_WinCount_TextView).text = jsonObject_loginplayer.getString("win_streak_count")
                                    rootView.findViewById<TextView>(R.id.challenge_ChallengesCount_TextView).text = jsonObject_loginplayer.getString("challenges_won_count")
                                    rootView.findViewById<TextView>(R.id.challenge_Challenges_lost_Count_TextView).text = jsonObject_loginplayer.getString("challenges_lost_count")
                                    // The rank is read as a string, and "0" shows
                                    // R.string.not_available instead. getString turns a numeric 0
                                    // into "0", so both forms match: rank 0 shows the
                                    // not-available text and rank 3 shows "3".
                                    if (jsonObject_loginplayer.getString("rank") != "0") {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text = jsonObject_loginplayer.getString("rank")
                                    } else {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text = activity!!.getResources().getString(R.string.not_available)
                                    }
                                    // The image is loaded only for a non-empty URL, with
                                    // default_user_icon if the load fails.
                                    if (jsonObject_loginplayer.getString("player_image").toString() != "") {
                                        Glide.with(activity).load(jsonObject_loginplayer.getString("player_image"))
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .error(R.drawable.default_user_icon)
                                                .into(rootView.findViewById<CircleImageView>(R.id.challenge_Icon_IMG))
                                    }

                                }
                                else {
                                    // Any other status maps err_code to a message through
                                    // ErrorCodes.getMessageFromCode, shows it in the no-data
                                    // layout, and hides the list, detail view and tabs.
                                    rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                    val msg = json.get("err_code").toString()
                                    rootView.findViewById<TextView>(R.id.challenge_nodata_error_textview).text = ErrorCodes.getMessageFromCode(activity!!, msg)
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility = View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility = View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility = View.GONE
                                }
                            }
                        } catch (ex: Exception)
                        {
                            println("LeaderBoardChallengesException===" + ex)
                        }

                    } else if (mProgressDialog != null) {
                        // A result that is not a JSONObject only closes the dialog. Nothing on
                        // screen changes.
                        if (mProgressDialog?.isShowing == true) {
                            mProgressDialog!!.dismiss()
                        }
                    }
                }
            } catch (ex: Exception) {
            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * For Level based Leaderboard Detail
     */
    private fun getLevelBasedDetails(topic_id: Int, path: String) {

        // Without a connection only a toast appears. The caller has already shown the detail rows.
        if (Utils.isNetworkConnected(activity!!)) {
            val mainObj = JSONObject()
            // topic_id goes into the body as a number, while the own-pace loaders send it as a
            // string. path is the complete endpoint the caller chose.
            mainObj.put("topic_id", topic_id)
            mainObj.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            mProgressDialog = Utils.showProgressDialog(
                activity!!,
                activity!!.getString(R.string.Loading_please_wait)
            )
            try {
                // post receives the callback as an ordinary argument inside the parentheses. The
                // other loaders pass it as a trailing lambda.
                apiController.post(path, mainObj, { response ->
                    if (response is JSONObject) {

                        // The null check on the left means mProgressDialog is non-null when
                        // isShowing is read.
                        if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                            mProgressDialog!!.dismiss()
                        }
                        val json = JSONObject(response.toString())
                        Log.d("Get_OwnPace ", "Get_OwnPace Response: $response")
                        try {
                            if (!response.equals("")) {
                                // Success switches the level panel from the category list to the
                                // detail list and shows the back-arrow row and detail view before
                                // playersData is read.
                                if (json.get("status") == "success") {
                                    Log.d(
                                        "Get_OwnPaceLevelbased ",
                                        "Get_OwnPace Response: $response"
                                    )

                                    rootView!!.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout).setVisibility(
                                        View.GONE
                                    );

                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory).setVisibility(View.GONE);
                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setVisibility(View.VISIBLE);
                                    rootView!!.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.setVisibility(View.VISIBLE);
                                    rootView!!.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.setVisibility(View.VISIBLE);

                                    // A missing playersData key throws to the catch after the
                                    // panel has already switched.
                                    val playersData = json.getJSONArray("playersData")
                                    if (playersData.length() > 0) {
                                        leadersListDetail = ArrayList()
                                        var i = 0
                                        // The loop re-creates the layout manager and adapter after
                                        // each add, as the World Cup loader does, so after the
                                        // last pass the adapter holds every row. The "Normal" mode
                                        // string differs from the "Free_Play_Detsil" used by the
                                        // own-pace style detail lists.
                                        while (i < playersData.length()) {
                                            val homeDetails = playersData.getJSONObject(i)
                                            val detail = LeaderboardDetail()
                                            detail.player_name = homeDetails.getString("player_name")
                                            detail.player_image = homeDetails.getString("player_image")
                                            detail.rank = homeDetails.getInt("rank")
                                            detail._id = homeDetails.getString("_id")
                                            detail.player_id = homeDetails.getString("player_id")
                                            detail.topic_id = homeDetails.getString("topic_id")
                                            detail.completed_quizzes = (
                                                homeDetails.getInt("completed_quizzes")
                                            )
                                            detail.correct_answers = (
                                                homeDetails.getInt("correct_answers")
                                            )
                                            detail.__v = homeDetails.getInt("__v")

                                            leadersListDetail.add(detail)
                                            rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)!!
                                                .setHasFixedSize(true)

                                            staggeredGridLayoutManager = StaggeredGridLayoutManager(
                                                1,
                                                StaggeredGridLayoutManager.VERTICAL
                                            )

                                            rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                                .setLayoutManager(staggeredGridLayoutManager)
                                            ownPaceDetailAdapter = OwnPaceDetailAdapter(
                                                leadersListDetail,
                                                activity!!,
                                                "Normal"
                                            )
                                            rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                                .setAdapter(ownPaceDetailAdapter)
                                            ownPaceDetailAdapter!!.notifyDataSetChanged()
                                            i++
                                        }
                                    } else {
                                        // An empty list expects an err_code, whose mapped message
                                        // replaces both lists. get throws JSONException when the
                                        // key is absent, and the catch then skips the player card
                                        // below.
                                        val err_code =
                                            json["err_code"].toString()
                                        rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                            .setVisibility(View.GONE);
                                        rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                            .setVisibility(View.GONE);
                                        rootView!!.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout).setVisibility(View.VISIBLE);
                                        // The generic no-data text is hidden so that only the
                                        // mapped error message shows.
                                        rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView).setVisibility(View.GONE);
                                        rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview).setText(
                                            ErrorCodes.getMessageFromCode(activity!!, err_code)
                                        )
                                    }
                                    // The player card is filled after both the list branch and the
                                    // empty branch. A missing loginPlayerData throws to the catch,
                                    // leaving the card as it was.
                                    val loginPlayerData = json.getJSONObject("loginPlayerData")
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_PlayerName_TextView).setText(loginPlayerData.getString("player_name"))
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_ChallengeCount_TextView).setText(loginPlayerData.getString("completed_quizzes"))
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_WinCount_TextView).setText(loginPlayerData.getString("correct_answers"))
                                    rootView!!.findViewById<TextView>(R.id.levelBasedDetails_IconRank_TextView).setText(loginPlayerData.getString("rank"))
                                    // An empty image URL leaves the view unchanged. Otherwise
                                    // Glide loads the URL, with default_user_icon if the load
                                    // fails.
                                    if(loginPlayerData.getString("player_image").toString().equals("")){

                                    }

                                    else{
                                        Glide.with(activity)
                                            .load(loginPlayerData.getString("player_image"))
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .error(R.drawable.default_user_icon)
                                            .into(rootView!!.findViewById<CircleImageView>(R.id.levelBasedDetails_Icon_IMG))
                                    }

                                } else {

                                    // Non-success: the error message from err_code replaces both
                                    // lists. The back-arrow row stays as the tap listener set it,
                                    // so the user can still go back to the categories.
                                    val err_code =
                                        json["err_code"].toString()

                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                        .setVisibility(View.GONE);
                                    rootView!!.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                        .setVisibility(View.GONE);
                                    rootView!!.findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout).setVisibility(View.VISIBLE);
                                    rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView).setVisibility(View.GONE);
                                    rootView!!.findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)
                                        .setText(
                                            ErrorCodes.getMessageFromCode(
                                                activity!!,
                                                err_code
                                            )
                                        )
                                }
                            }
                        } catch (e: Exception) {
                            // Parsing errors are printed, and the panel keeps whatever state the
                            // steps before the error produced.
                            println("LevelBasedDetail_Catch_Error===>$e")
                        }

                    } else {
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }

                })
            } catch (e: Exception) {

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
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
        // The category list is made visible before the network check, so it shows even offline,
        // with whatever adapter it last had.
        val path: String
        (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).visibility =
            LinearLayout.VISIBLE
        if ((Utils.isNetworkConnected(activity!!))) {
            // This path ends with the value from readCredentials, not the auth token the other
            // loaders append.
            path = Config.getPlayedCategories + "/" + Utils.readCredentials(
                activity!!
            )
            // The credentials part of the path is left out of the log
            Log.w("getLevelCategories", "Path" + Config.getPlayedCategories + "/")

            // The dialog is shown only after the network check passes.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                // The callback closes the dialog before parsing when the result is a JSONObject,
                // and closes it without parsing otherwise.
                apiController.get_request(path) { data ->
                    if (data is JSONObject) {
                        var jsonobject: JSONObject?
                        jsonobject = JSONObject(data.toString())

                        if (mProgressDialog != null && mProgressDialog!!.isShowing())
                            mProgressDialog!!.dismiss()
                        Log.d("Get_categories ", "Get_categories Response: " + data.toString())
                        try {
                            if (!data.equals("")) {
                                // Success hides the error layout and the detail list, shows the
                                // category list, and rebuilds gridModelArrayList from data.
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

                                    val Array_length = jsonArray.length()
                                    gridModelArrayList = ArrayList()
                                    // 0..Array_length - 1 is the empty range 0..-1 when data is
                                    // empty. That gives an empty adapter, not the error layout.
                                    // With two categories the loop visits indices 0 and 1.
                                    for (i in 0..Array_length - 1) {
                                        val `object`: JSONObject
                                        `object` = jsonArray.getJSONObject(i)
                                        val level: Level
                                        level = Level()
                                        level.category_icon = `object`.getString("category_icon")
                                        level.name = `object`.getString("name")
                                        // level_number becomes user_level, the value the category
                                        // tap listener compares with zero.
                                        level.user_level = `object`.getInt("level_number")
                                        level.category_id = `object`.getInt("category_id")
                                        level.category_color = `object`.getString("category_color")
                                        gridModelArrayList!!.add(level)
                                    }
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setHasFixedSize(
                                        true
                                    )
                                    // The category list uses a LinearLayoutManager. It is the only
                                    // list here that does not use staggeredGridLayoutManager.
                                    llm = LinearLayoutManager(activity)
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setLayoutManager(
                                        llm
                                    )
                                    (rootView.findViewById(R.id.level_ChooseCategory) as RecyclerView).setItemAnimator(
                                        DefaultItemAnimator()
                                    )
                                    // The adapter receives this fragment as well as the category
                                    // list.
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
                                    // Failure shows both the generic no-data text and the mapped
                                    // error message, and hides both lists and the detail views.
                                    val code: String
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
                            if (mProgressDialog != null && mProgressDialog!!.isShowing()) mProgressDialog!!.dismiss()
                        }

                    } else {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing()) mProgressDialog!!.dismiss()
                    }

                }
            } catch (e: Exception) {
                Log.e("getLevelCategories", "Exception" + e)

            }
        } else {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
            // No dialog is shown on the offline path, so this can only close one still held from
            // an earlier load.
            if (mProgressDialog != null && mProgressDialog!!.isShowing())
                mProgressDialog!!.dismiss()
        }
    }

    // Loads the own-pace leaderboard over the network, shows or hides the related views,
    // and fills the leaderboard list and adapter.
    private fun getOwnPace() {
        // The header shows the stored totals before the request.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard).text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).text = Utils.readTScore(activity!!).toString()
        if (Utils.isNetworkConnected(activity!!)) {
            // A GET with the auth token as the last path segment.
            val URL = Config.getOwnPace + "/" + Utils.read_auth_token(activity!!)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                // The when splits the reply into JSONObject and everything else. The else branch
                // shows the no-response toast.
                apiController.get_request(URL) { response ->
                    when (response) {
                        is JSONObject -> {
                            if (mProgressDialog != null && mProgressDialog!!.isShowing()) {
                                mProgressDialog!!.dismiss()
                            }
                            val jsonObject = JSONObject(response.toString())
                            Log.d("Get_OwnPace ", "Get_OwnPace Response: " + response)
                            try {
                                if (!response.equals("")) {
                                    if (jsonObject.get("status").equals("success")) {
                                        Log.d("Get_OwnPace ", "Get_OwnPace Response: " + response)
                                        val data = jsonObject.getJSONArray("data")
                                        // leadersList is replaced before the size check. After an
                                        // empty reply the row tap has no rows to index, and the
                                        // summary list is hidden in that case.
                                        leadersList = ArrayList()
                                        // Non-empty data shows the tabs and the summary list and
                                        // hides the detail list, which is how a reload leaves the
                                        // detail view.
                                        if (data.length() > 0) {
                                            rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.GONE
                                            rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.VISIBLE
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.VISIBLE

                                            // Each row keeps category_id as a string, level_number
                                            // and correct_answers as ints, and topic_name. The row
                                            // tap later reads category_id and topic_name.
                                            for (i in 0..(data.length() - 1)){
                                                val Leaderboard_obj_details = data.getJSONObject(i)
                                                val leaderboard = Leaderboard()

                                                leaderboard.category_id = (Leaderboard_obj_details.getString("category_id"))

                                                leaderboard.level_number =(Leaderboard_obj_details.getInt("level_number"))

                                                leaderboard.correct_answers = (Leaderboard_obj_details.getInt("correct_answers"))

                                                leaderboard.topic_name = (Leaderboard_obj_details.getString("topic_name"))

                                                leadersList.add(leaderboard)

                                            }

                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setHasFixedSize(true)
                                            staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setLayoutManager(staggeredGridLayoutManager)
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setItemAnimator(DefaultItemAnimator())

                                            // The adapter is built once after the loop, holding
                                            // the full list.
                                            mAdapter = LeaderboardAdapter(leadersList, activity!!)
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setAdapter(mAdapter)
                                            mAdapter!!.notifyDataSetChanged()
                                        } else {
                                            // Empty data hides both lists and shows the no-data
                                            // layout, and leaves the tabs as they were.
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                            rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                            rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                        }
                                    } else {
                                        // A non-success status also hides the tabs.
                                        rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("TAG", "OwnPace_Catch1 " + e)
                            }
                        }
                        else -> {
                            Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the own-pace leaderboard of a topic and shows it, or the empty state.
     */
    private fun gettingOwnPaceDetails(topic_id: String) {
        // Without a connection only a toast appears. The row tap has already opened the detail
        // rows and set the title.
        if (Utils.isNetworkConnected(activity!!)) {
            val url = Config.getOwnPaceDetailsUrl
            val jsonParams = JSONObject()
            // topic_id is the string category_id from the tapped row, sent with the auth token in
            // the body.
            jsonParams.put("topic_id", topic_id)
            jsonParams.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            println("topic_id@@@$topic_id@@@@@player_id${Utils.readCredentials(activity!!)}")
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                // The callback closes the dialog first when the reply is a JSONObject.
                apiController.post(url, jsonParams) { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                        val jsonObject = JSONObject(response.toString())
                        Log.d("Get_OwnPaceDetails>>>", "Get_OwnPace Response: " + response)
                        try {
                            if(!response.equals("")){
                                if (jsonObject.get("status") == "success") {
                                    // Success switches the panel from the summary list to the
                                    // detail list and shows the back arrow, detail view and tabs.
                                    // ownPace_QuizzPlayed_TV becomes INVISIBLE, so it keeps its
                                    // space in the layout, and its text becomes R.string.Quizzes
                                    // until the back arrow restores it.
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.GONE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.VISIBLE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.VISIBLE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.VISIBLE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.VISIBLE
                                    rootView!!.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.INVISIBLE
                                    rootView!!.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).text = activity!!.resources.getString(R.string.Quizzes)
                                    // Stores fact_info as the current factoid. The free-play
                                    // branch of stats_detail_cl reads this pair back before
                                    // starting the quiz.
                                    val factInfo_Response = jsonObject.getJSONObject("fact_info")
                                    Utils.saveFactoids_Text(activity!!, factInfo_Response.getString("fact_text"))
                                    Utils.saveFactoids_Time(activity!!,factInfo_Response.getInt("display_time"))
                                    // Replaces the shared array field, which getWorldCup_DailyQuiz
                                    // also writes.
                                    this.LeadeBoardOwnPaceDetails = jsonObject.getJSONArray("playersData")
                                    if (LeadeBoardOwnPaceDetails!!.length() > 0) {
                                        println("ArraySizeOwnPace ===>" + LeadeBoardOwnPaceDetails.toString())
                                        val listSize = LeadeBoardOwnPaceDetails!!.length()
                                        leadersListDetail = ArrayList()
                                        // The layout manager and adapter are re-created after
                                        // every add. With n players, the last adapter, built after
                                        // the n-th add, holds all n rows.
                                        // LinearLayoutManager.VERTICAL has the same value as
                                        // StaggeredGridLayoutManager.VERTICAL, so the orientation
                                        // is vertical.
                                        for (i in 0 until listSize) {
                                            val rootObjMatches = LeadeBoardOwnPaceDetails!!.getJSONObject(i)
                                            val myPojoLeaderboardObj = LeaderboardDetail()
                                            myPojoLeaderboardObj.player_image = rootObjMatches.getString("player_image")
                                            myPojoLeaderboardObj.player_name = rootObjMatches.getString("player_name")
                                            myPojoLeaderboardObj.rank = rootObjMatches.getInt("rank")
                                            myPojoLeaderboardObj._id = rootObjMatches.getString("_id")
                                            myPojoLeaderboardObj.player_id = rootObjMatches.getString("player_id")
                                            myPojoLeaderboardObj.topic_id = rootObjMatches.getString("topic_id")
                                            myPojoLeaderboardObj.completed_quizzes = rootObjMatches.getInt("completed_quizzes")
                                            myPojoLeaderboardObj.correct_answers = rootObjMatches.getInt("correct_answers")
                                            myPojoLeaderboardObj.__v = rootObjMatches.getInt("__v")
                                            leadersListDetail.add(myPojoLeaderboardObj)
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).setHasFixedSize(true)
                                            staggeredGridLayoutManager = StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL)
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).layoutManager = staggeredGridLayoutManager
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).itemAnimator = DefaultItemAnimator()
                                            ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Free_Play_Detsil")
                                            rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).adapter = ownPaceDetailAdapter
                                            ownPaceDetailAdapter!!.notifyDataSetChanged()
                                        }
                                    }else{
                                        // Empty playersData hides both lists and shows the no-data
                                        // layout. The player card below is still filled.
                                        rootView!!.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                        rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                        rootView!!.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                    }
                                    // loginPlayerData is read in both cases. If it is missing,
                                    // getJSONObject throws and the catch leaves the card
                                    // unchanged.
                                    val loginPlayer_Data = jsonObject.getJSONObject("loginPlayerData")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_PlayerName_TextView).text = loginPlayer_Data.getString("player_name")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_ChallengesCount_TextView).text = loginPlayer_Data.getString("completed_quizzes")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_WinCount_TextView).text = loginPlayer_Data.getString("correct_answers")
                                    rootView!!.findViewById<TextView>(R.id.ownPaceDetail_IconRank_TextView).text = loginPlayer_Data.getString("rank")
                                    if (loginPlayer_Data.getString("player_image").toString() != "") {
                                        Glide.with(activity).load(loginPlayer_Data.getString("player_image")).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.default_user_icon).into(rootView!!.findViewById<CircleImageView>(R.id.ownPaceDetail_Icon_IMG));
                                    }
                                } else {
                                    // Non-success hides the detail view, back arrow and tabs along
                                    // with both lists, leaving only the no-data layout. Tapping
                                    // the own-pace tab reloads the summary.
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility = View.GONE
                                    rootView!!.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility = View.GONE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                                    rootView!!.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.GONE
                                }
                            }
                        }  catch (e: Exception) {
                            // A malformed response leaves the screen as it is.
                        }
                    } else {
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    // Loads the player's nuggets and total score and shows them in the leaderboard header
    private fun getScoreandNuggets() {
        // Set to true only when credentials exist and the device is online, and the request is
        // sent only when it is true.
        var call_server_flg = false

        val credentials = Utils.readCredentials(activity!!)

        // An empty credentials string skips everything, including the offline toast.
        if (credentials != "") {


            // A GET on Config.registration_step_two with the auth token as the last segment. The
            // reply carries nuggets and total_player_points.
            val get_scores_url = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)

            if (Utils.isNetworkConnected(activity!!)) {
                call_server_flg = true
            } else {
                Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }

            if (call_server_flg) {

                try {

                    // The callback runs only the success path. It changes nothing when the status
                    // is not success, apart from showing a toast.
                    apiController.get_request(get_scores_url, { it: JSONObject ->
                        // A player who left before the reply has no screen to show it on.
                        if (activity == null) return@get_request

                        if (it is JSONObject) {

                            val result = JSONObject(it.toString())

                            if (!it.equals("")) {

                                // Only the status "success" updates the stored totals and the
                                // header.
                                if (result.get("status").equals("success")) {



                                    // nuggets goes through toString and parseInt, so 150 and "150"
                                    // both store 150. total_player_points uses getInt, which also
                                    // accepts a numeric string. Both are saved before the header
                                    // is set, so the stored-value reads at the start of the other
                                    // loaders pick them up.
                                    Utils.saveNougats(activity!!, Integer.parseInt(result.get("nuggets").toString()))
                                    Utils.saveTScore(activity!!, result.getInt("total_player_points"))

                                    // The header shows the reply's values as strings, not the
                                    // parsed integers just saved.
                                    rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard).setText(result.get("nuggets").toString())

                                    rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).setText(result.get("total_player_points").toString())


                                } else {


                                    // Any other status shows the no-response toast and leaves the
                                    // header unchanged.
                                    Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                                }
                            }

                        }
                    })


                } catch (e: Exception) {
                }
            }
        }
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)

    }
}
