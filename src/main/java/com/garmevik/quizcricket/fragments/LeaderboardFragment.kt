package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garmevik.quizcricket.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizcricket.adapters.LeaderboardAdapter
import com.garmevik.quizcricket.adapters.OwnPaceDetailAdapter
import com.garmevik.quizcricket.models.ChallengeStatisticsModel
import com.garmevik.quizcricket.models.Leaderboard
import com.garmevik.quizcricket.models.LeaderboardDetail
import com.garmevik.quizcricket.models.Level
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.adapters.LeaderBoardLevelBasedAdapter
import java.util.ArrayList
import org.json.JSONArray

class LeaderboardFragment : Fragment(), View.OnClickListener {

    var mProgressDialog: ProgressDialog? = null
    private var mAdapter: LeaderboardAdapter? = null
    var adapter: LeaderBoardLevelBasedAdapter? = null
    /**
     * The accessors only read and write the backing field, so this acts as a plain private
     * property.
     */
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null
        get() = field
        set(value) {
            field = value
        }

    var gridModelArrayList: ArrayList<Level>? = null

    private var challengesAdapter: LeaderBoardChallengeAdapter? = null

    private var llm: LinearLayoutManager? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    var LeadeBoardOwnPaceDetails = JSONArray()

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        // No argument Bundle is set, so each new instance starts with empty topic fields.
        fun newInstance(): LeaderboardFragment {
            return LeaderboardFragment()
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    val service_class = VolleyClass()
    /**
     * Property initializers run in declaration order, so this must stay below service_class, which
     * it reads when the fragment is constructed.
     */
    val apiController = APIController(service_class)

    var topic_id: String = ""
    var topic_idD: Int ?= null
    var topicName: String = ""


    /**
     * These lists start empty and are never null.
     */
    private var leadersList = ArrayList<Leaderboard>()
    private var leadersListDetail = ArrayList<LeaderboardDetail>()
    private var challengeStatisticsModelList = ArrayList<ChallengeStatisticsModel>()
}
