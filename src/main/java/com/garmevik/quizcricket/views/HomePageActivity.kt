package com.garmevik.quizcricket.views

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.ChallengeFragment
import com.garmevik.quizcricket.fragments.DashboardFragment
import com.garmevik.quizcricket.fragments.LeaderboardFragment
import com.garmevik.quizcricket.fragments.LevelFragment
import com.garmevik.quizcricket.fragments.MessagesFragment
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.fragments.StartQuizFragment
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.views.fragments.FixtureResulFragment
import com.garmevik.quizcricket.views.fragments.MoreFragment
import com.garmevik.quizcricket.views.fragments.MoreOptionsTab

/**
 * The app's main screen: hosts the fragments in fragment_container (the container
 * FragmentReplacing attaches into) above a bottom bar, and carries the unread badge
 * textView_MsgUnRead_Indicator that DashboardFragment and ChallengeFragment update.
 * The "type" extra names the screen to open first; with none it opens the dashboard.
 */
class HomePageActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page)

        findViewById<TextView>(R.id.nav_dashboard).setOnClickListener(this)
        findViewById<TextView>(R.id.nav_play).setOnClickListener(this)
        findViewById<TextView>(R.id.nav_leaderboard).setOnClickListener(this)
        findViewById<TextView>(R.id.nav_inbox).setOnClickListener(this)
        findViewById<TextView>(R.id.nav_more).setOnClickListener(this)

        // The senders save the play mode or the AddFragment flag first; StartQuizFragment and
        // ChallengeFragment read those and lead on to the screen they name.
        val fragment: Fragment = when (intent.getStringExtra("type")) {
            "playquiz", "play_free", "OwnPace", "LevelBased", "OwnPace_WCWU", "FromChooseChallengeActivity" -> StartQuizFragment()
            "leaderboard" -> LeaderboardFragment()
            "OwnPace_WCFR" -> FixtureResulFragment()
            "AddFriendActivity" -> ChallengeFragment()
            "inbox", "FromMessagesFragment" -> MessagesFragment()
            "more" -> MoreFragment()
            // "dashboard", "BuyNuggets" (no such screen in this program) and no type at all
            else -> DashboardFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * Opens the fragment of that name. "BuyNuggets" and "CreateProfileFragment" name screens this
     * program does not hold, so they open nothing.
     */
    fun openNewChildFragment(name: String) {
        val fragment: Fragment? = when (name) {
            "StartQuizFragment" -> StartQuizFragment()
            "OwnPaceFragment" -> OwnPaceFragment()
            "ChallengeFragment" -> ChallengeFragment()
            "MessagesFragment" -> MessagesFragment()
            "LevelFragment" -> LevelFragment()
            "MoreOptionsTab" -> MoreOptionsTab()
            else -> null
        }
        if (fragment != null) {
            FragmentReplacing.attachFragment(supportFragmentManager, fragment)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.nav_dashboard -> FragmentReplacing.attachFragment(supportFragmentManager, DashboardFragment())
            R.id.nav_play -> FragmentReplacing.attachFragment(supportFragmentManager, StartQuizFragment())
            R.id.nav_leaderboard -> FragmentReplacing.attachFragment(supportFragmentManager, LeaderboardFragment())
            R.id.nav_inbox -> FragmentReplacing.attachFragment(supportFragmentManager, MessagesFragment())
            R.id.nav_more -> FragmentReplacing.attachFragment(supportFragmentManager, MoreFragment())
        }
    }
}
