package com.garmevik.quizcricket.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.Leaderboard
import com.garmevik.quizcricket.models.Level
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ItemClickSupport
import com.garmevik.quizcricket.utils.Utils
import com.google.android.gms.ads.AdView

// This part of the LeaderboardFragment class builds the fragment's view in onCreateView: it sets
// up the ads, the section visibility, the lists, the tabs and the click listeners, and it opens
// the section of the last chosen play format. It also runs the resume hook.
// Members used here, declared in other parts of the class:
//   var topic_id: String
//   var topicName: String
//   private fun getLevelBasedDetails(topic_id: Int, path: String)
//   private fun getOwnPace()
//   private fun gettingOwnPaceDetails(topic_id: String)
//   private fun getScoreandNuggets()
class LeaderboardFragment : Fragment(), View.OnClickListener {
    /**
     * This is assigned in onCreateView; reading it earlier throws.
     */
    lateinit var rootView: View

    var gridModelArrayList: ArrayList<Level>? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    private var leadersList: ArrayList<Leaderboard> = arrayListOf()

    var topic_idD: Int? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false)

        // Only the list banner starts visible; the details banner stays hidden until a leaderboard
        // row is picked.
        var banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_FreeHit) as AdView
        banner.visibility=View.VISIBLE

        banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_details_FreeHit) as AdView
        banner.visibility=View.GONE

        // The same list banner is looked up again and then loaded.
        banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_FreeHit) as AdView
        Utils.loadAd(banner,activity!!)


        //for OwnPace
        rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include).visibility = View.GONE
        rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include).visibility = View.GONE


        // This tells the RecyclerView that changes to the item data do not change its own size.
        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).setHasFixedSize(true)

        // A staggered grid with one span lays the rows out as a plain vertical list.
        gaggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).layoutManager = gaggeredGridLayoutManager

        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).itemAnimator = DefaultItemAnimator()

        rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView).setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.challenge_NoDataFound_TextView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.ownPaceDetails_NoDataFound_TextView).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).setOnClickListener(this)

        rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_LL).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.ownPaceDetails_Play_TextView).setOnClickListener(this)

        rootView.findViewById<ImageView>(R.id.level_BackArrow_LL).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.leader_board_buy_nuggets_imageview).setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.LB_Nuggets_IM).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_World_Cup_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.leaderBoard_Daily_Quiz_LL).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.ownPace_WorldCup_NoDataFound_TextView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.ownPace_DailyQuiz_NoDataFound_TextView).setOnClickListener(this)


        // The saved play format is cleared before the click so that section opens once; the next
        // view creation falls through to the later branches.
        if (Utils.readplaygameformat(activity!!) == "Challenge") {
            Utils.saveplaygameformat(activity!!, "")
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL).performClick()
        } else if (Utils.readplaygameformat(activity!!) == "OwnPace") {
            Utils.saveplaygameformat(activity!!, "")
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL).performClick()

        } else if (Utils.readplaygameformat(activity!!) == "LevelBased") {

            Utils.saveplaygameformat(activity!!, "")
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL).performClick()
        } else if (Utils.readFlag(activity!!) == "freeplay_From_LeaderBoard_WC") {
            rootView.findViewById<LinearLayout>(R.id.leaderBoard_World_Cup_LL).performClick()
        } else if (Utils.readFlag(activity!!) == "freeplay_From_LeaderBoard_DQ") {

            rootView.findViewById<LinearLayout>(R.id.leaderBoard_Daily_Quiz_LL).performClick()
        } else {
            rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.VISIBLE
            getOwnPace()
            rootView.findViewById<RelativeLayout>(R.id.freeHit_PlainBall_RL).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.freeHit_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_cricket))
            rootView.findViewById<RelativeLayout>(R.id.challenge_PlainBall_RL).visibility = View.INVISIBLE
            rootView.findViewById<View>(R.id.challenge_Plain_Line_VW).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.lite_gray))

        }


        // The clicked position is used directly as an index into leadersList, so the list must
        // hold the rows in adapter order.
        ItemClickSupport.addTo(rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)).setOnItemClickListener { _, position, _ ->

            rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_FreeHit).visibility = View.GONE

            rootView.findViewById<AdView>(R.id.bannerAdsLeaderBoard_details_FreeHit).visibility = View.VISIBLE

            val details_banner = rootView.findViewById(R.id.bannerAdsLeaderBoard_details_FreeHit) as AdView
            Utils.loadAd(details_banner,activity!!)

            rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.VISIBLE
            // Stored in the fields so that other methods of the fragment can reuse the chosen
            // topic.
            topic_id = leadersList[position].category_id
            topicName = leadersList[position].topic_name

            rootView.findViewById<TextView>(R.id.ownPaceDetail_BackText_TextView).text = topicName
            rootView.findViewById<TextView>(R.id.ownPace_MostPlayed_TV).text = "Player Rank"

            gettingOwnPaceDetails(topic_id)
        }

        ItemClickSupport.addTo(rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory)).setOnItemClickListener { _, position, _ ->

            if (gridModelArrayList!![position].user_level > 0) {

                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.level_MostPlayed_TV).text = "Player Rank"

                // Kept in a field because the ranking toggle below reloads details for this same
                // category.
                topic_idD = gridModelArrayList!![position].category_id
                val topic_NAme = gridModelArrayList!![position].name

                rootView.findViewById<TextView>(R.id.levelBasedDetails_BackArrowText_TextView).text = topic_NAme
                getLevelBasedDetails(topic_idD!!, Config.getLevelBAsedDetails)
            }
        }

        // This depends on topic_idD already being set by a category tap. Checked loads from
        // Config.getLevelBAsedDetails, unchecked from Config.getLevelBAsedDetailsfriends.
        rootView.findViewById<ToggleButton>(R.id.toggleButton_leaderboard_levels).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getLevelBasedDetails(topic_idD!!, Config.getLevelBAsedDetails)
            } else {
                getLevelBasedDetails(topic_idD!!, Config.getLevelBAsedDetailsfriends)
            }
        }

        return rootView
    }

    /**
     * Score and nuggets are refreshed on every resume, including returns from other screens, not
     * only when the view is first created.
     */
    override fun onResume() {
        getScoreandNuggets()
        super.onResume()
    }

}
