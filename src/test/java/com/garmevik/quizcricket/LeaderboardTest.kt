/*
 * Robolectric tests of HomePageActivity's leaderboard screen, with the data served from the stub
 * store. open(uid) logs in, opens the leaderboard type through homeScreen and stores the activity
 * in home, which the helpers v, text, rows and firstRow all read, so open has to come first. Tests
 * click the tab LinearLayouts, then check which include is visible, how many rows each list holds
 * and the player's own row text. Some tests save Utils values before open to change where the
 * screen starts. The last test plays a quiz first to create ranking data, then reopens the board.
 */
package com.garmevik.quizcricket

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {

    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Set only by open; using a helper before open throws UninitializedPropertyAccessException.
     */
    private lateinit var home: HomePageActivity

    @get:Rule val stub = FreshStub()

    private fun open(uid: String) {
        logIn(uid)
        home = homeScreen("leaderboard")
    }

    private fun v(id: Int) = home.findViewById<View>(id)
    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
    /**
     * Gives -1 while no adapter is attached, so waitUntil checks on counts stay false instead of
     * throwing.
     */
    private fun rows(id: Int) = home.findViewById<RecyclerView>(id).adapter?.itemCount ?: -1
    /** The first laid-out row of a list (the clock is advanced so the list gets its layout pass). */
    private fun firstRow(id: Int): View {
        waitUntil(advance = true) { home.findViewById<RecyclerView>(id).childCount > 0 }
        // Child 0 is the top laid-out row, which at this point is the first item.
        return home.findViewById<RecyclerView>(id).getChildAt(0)
    }

    @Test
    fun opensWithThePlayersNuggetsAndPoints() {
        open("u1")
        // The player's nuggets and total score, 100 and 250 for u1, come from the stub data.
        waitUntil { text(R.id.nuggets_textview_leaderboard) == "100" }
        assertEquals("250", text(R.id.leaderBoard_totalscore_tv))
    }

    @Test
    fun topicRankingShowsOwnRowPlaysThatTopicAndBackReturnsToTopics() {
        open("u2")
        // u2 has three played topics; tapping the first opens its detail list of two players, with
        // u2's own row filled in below it.
        waitUntil { rows(R.id.leader_board_recycleview) == 3 }
        firstRow(R.id.leader_board_recycleview).performClick()
        waitUntil { rows(R.id.leader_board_Detail_recycleview) == 2 }
        assertEquals("Cricket Rules", text(R.id.ownPaceDetail_BackText_TextView))
        assertEquals(listOf("Bella Carter", "1", "2", "9"), listOf(text(R.id.ownPaceDetail_PlayerName_TextView),
            text(R.id.ownPaceDetail_IconRank_TextView), text(R.id.ownPaceDetail_ChallengesCount_TextView),
            text(R.id.ownPaceDetail_WinCount_TextView)))

        v(R.id.stats_detail_cl).performClick()
        // Tapping the stats row starts PlayquizActivity, after it has saved the topic id, the
        // topic name, the category and the leaderboard flag.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(PlayquizActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("101", "Cricket Rules", "OwnPace_SelectedCategory", "freeplay_From_LeaderBoard"),
            listOf(Utils.readTopicId(ctx), Utils.readTopicName(ctx), Utils.readSelectedCategory(ctx), Utils.readFlag(ctx)))

        v(R.id.ownPace_BackArrow_LL).performClick()
        // The back arrow brings the topic list back and hides both the detail panel and its list.
        waitUntil { v(R.id.leader_board_recycleview).visibility == View.VISIBLE }
        assertEquals(View.GONE, v(R.id.ownPace_DetailView_LL).visibility)
        assertEquals(View.GONE, v(R.id.leader_board_Detail_recycleview).visibility)
        assertEquals(home.getString(R.string.most_played_topics), text(R.id.ownPace_MostPlayed_TV))
    }

    @Test
    fun levelsAndChallengeTabsLoadTheirBoards() {
        open("u1")
        // The Levels tab shows its include and one category row.
        v(R.id.leaderBoard_Levels_LL).performClick()
        waitUntil { rows(R.id.level_ChooseCategory) == 1 }
        assertEquals(View.VISIBLE, v(R.id.LeaderBoard_Levels_Include).visibility)
        assertEquals("Cricket Grounds", firstRow(R.id.level_ChooseCategory).findViewById<TextView>(R.id.tv_category_griditem).text.toString())

        v(R.id.leaderBoard_Challenges_LL).performClick()
        waitUntil { rows(R.id.leader_board_challenge_recycleview) == 4 }
        // Opening the Challenges tab hides the Levels include again.
        assertEquals(View.GONE, v(R.id.LeaderBoard_Levels_Include).visibility)
        assertEquals(listOf("Arjun Mehta", "2", "1", "1", "1"), listOf(text(R.id.challenge_PlayerName_TextView),
            text(R.id.challenge_IconRank_TextView), text(R.id.challenge_ChallengesCount_TextView),
            text(R.id.challenge_WinCount_TextView), text(R.id.challenge_Challenges_lost_Count_TextView)))
        // The leader's row is green: its win streak is written in white like the rest of the row.
        assertEquals(ContextCompat.getColor(ctx, R.color.white), firstRow(R.id.leader_board_challenge_recycleview)
            .findViewById<TextView>(R.id.adapter_Challenge_QCorrectAnswer_TextView).currentTextColor)
    }

    @Test
    fun dailyQuizTabLoadsTheDailyQuizBoardNotChallenges() {
        open("u1")
        // The Daily Quiz tab must load the daily-quiz list and keep the challenges include hidden.
        v(R.id.leaderBoard_Daily_Quiz_LL).performClick()
        waitUntil { v(R.id.ownPace_DailyQuiz_LL).visibility == View.VISIBLE }
        assertEquals(1, rows(R.id.leader_board_DailyQuiz_recycleview))
        assertEquals("Arjun Mehta", text(R.id.ownPace_DailyQuiz_PlayerName_TextView))
        assertEquals(View.VISIBLE, v(R.id.LeaderBoard_daily_quiz_Include).visibility)
        assertEquals(View.GONE, v(R.id.LeaderBoard_Challenges_Include).visibility)

        // Switching tabs changes visibility at once, so the next asserts need no wait.
        v(R.id.leaderBoard_OwnPace_LL).performClick()
        assertEquals(View.GONE, v(R.id.LeaderBoard_daily_quiz_Include).visibility)
        assertEquals(View.VISIBLE, v(R.id.LeaderBoard_OwnPace_Include).visibility)
    }

    @Test
    fun backFromAWorldCupQuizStartedHereOpensTheWorldCupBoardOnce() {
        // Saving this flag before open sends the screen to the World Cup board instead of the
        // own-pace one.
        Utils.saveFlag(ctx, "freeplay_From_LeaderBoard_WC")
        open("u1")
        waitUntil { rows(R.id.leader_board_WorldCup_recycleview) == 1 }
        assertEquals(View.GONE, v(R.id.LeaderBoard_OwnPace_Include).visibility)
        // The flag is consumed on use: readFlag gives back an empty string.
        assertEquals("", Utils.readFlag(ctx))
    }

    @Test
    fun emptyReplyShowsTheNoDataPanelAndALaterFullReplyHidesIt() {
        open("u1")
        // u1 has no own-pace data, so the no-data panel shows.
        waitUntil { v(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility == View.VISIBLE }
        // Swapping in u2's token makes the next request run as u2, and clicking the own-pace tab
        // reloads with that reply.
        Utils.save_auth_token(ctx, "tok-u2")
        v(R.id.leaderBoard_OwnPace_LL).performClick()
        waitUntil { rows(R.id.leader_board_recycleview) == 3 }
        assertEquals(View.GONE, v(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility)
        assertEquals(View.VISIBLE, v(R.id.leader_board_recycleview).visibility)
    }

    @Test
    fun aTopicThePlayerPlayedShowsInTheFreeHitListWithTheirRanking() {
        // The saved tag and count of 3 make the random-play path run a three-question quiz.
        Utils.save_custom_button_tag(ctx, "customize")
        Utils.save_custom_button_question_no(ctx, "3")
        open("u1")
        settle()
        home.openNewChildFragment("OwnPaceFragment")
        waitUntil(advance = true) { home.findViewById<View>(R.id.ff_category_search_edittext) != null }
        // Typing "grou" filters the topic search down to one row, and that row is then played.
        home.findViewById<TextView>(R.id.ff_category_search_edittext).text = "grou"
        waitUntil(advance = true) { home.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).childCount == 1 }
        home.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).getChildAt(0).performClick()
        // Two right answers and one wrong answer.
        playQuiz(Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get(),
            listOf(true, true, false))
        settle()

        // open builds a fresh activity and replaces home, so the board reloads with the new
        // result.
        open("u1")
        waitUntil { rows(R.id.leader_board_recycleview) == 1 }
        firstRow(R.id.leader_board_recycleview).performClick()
        waitUntil { rows(R.id.leader_board_Detail_recycleview) >= 1 }
        assertEquals("Cricket Grounds", text(R.id.ownPaceDetail_BackText_TextView))
        // The player's own row shows 1 and 2 in the challenges and wins columns after that one
        // three-question run with two right answers.
        assertEquals(listOf("Arjun Mehta", "1", "2"), listOf(text(R.id.ownPaceDetail_PlayerName_TextView),
            text(R.id.ownPaceDetail_ChallengesCount_TextView), text(R.id.ownPaceDetail_WinCount_TextView)))
    }
}
