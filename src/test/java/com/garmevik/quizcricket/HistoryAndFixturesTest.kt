/*
 * Robolectric tests of the history tabs reached from the dashboard and the start-quiz screen, the
 * fixtures list with its country filter, and the daily quiz pop-up of today's matches, all against
 * seeded data on a stubbed server. Each test logs in, builds the home screen and taps through
 * views. It waits for each view or adapter count before touching it, because fragments and server
 * answers arrive asynchronously. Match quizzes are followed from a fixture or pop-up row's Play
 * button through PlayquizActivity to ResultActivity, then checked in the server's store and in the
 * points history. Row text is read through view holders by adapter position, and these exist only
 * once the row is laid out.
 */
package com.garmevik.quizcricket

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.net.ConnectivityManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.models.MatchScheduleModel
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.ResultActivity
import com.garmevik.quizcricket.views.adapters.DailyPopUpFixtureResultAdapter
import com.garmevik.quizcricket.views.adapters.FixtureResultAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HistoryAndFixturesTest {

    /**
     * A JUnit rule built fresh for each test instance.
     */
    @get:Rule val stub = FreshStub()

    /**
     * The player is logged in before homeScreen builds the activity.
     */
    private fun home(uid: String): HomePageActivity {
        logIn(uid)
        return homeScreen()
    }

    /**
     * Waits for the view to exist first, because a tap often swaps in a fragment whose views are
     * not yet inflated.
     */
    private fun HomePageActivity.click(id: Int) {
        waitUntil { findViewById<View>(id) != null }
        findViewById<View>(id).performClick()
    }

    /**
     * The !! throws when the position is not laid out, so callers wait for the holder or scroll to
     * it first.
     */
    private fun RecyclerView.rowText(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * Null until the history fragment is shown, so callers use safe calls while waiting.
     */
    private fun historyRows(home: HomePageActivity) = home.findViewById<RecyclerView>(R.id.history_RecyclerView)

    @Test
    fun pointsTabFromStartQuizShowsThePointsAndOneScrollLoadsOneMorePage() {
        val home = home("u1")
        home.click(R.id.dashbaord_layout_playquiz)
        home.click(R.id.startQuiz_totalscore_TextView)
        // The first page of u1's points history has ten rows.
        waitUntil { historyRows(home)?.adapter?.itemCount == 10 }
        assertEquals("Points", home.findViewById<TextView>(R.id.histroy_Tab_TextView).text.toString())
        val rows = historyRows(home)
        waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        // Row 0 of the points tab is a 40-point challenge quiz.
        assertEquals("40", rows.rowText(0, R.id.history_itenView_Points_TextView))
        assertEquals("challenge quiz", rows.rowText(0, R.id.history_itenView_Desc_TextView))
        // Scrolling to the last row of the first page sets up a fling past the end.
        rows.scrollToPosition(9)
        waitUntil { rows.findViewHolderForAdapterPosition(9) != null }

        // Clears the log so the count below sees only responses caused by the fling.
        ShadowLog.reset()
        rows.fling(0, 4000)
        // Eleven rows means the next page added one row, and an idle scroll state means the fling
        // has finished.
        waitUntil(advance = true) { rows.adapter!!.itemCount == 11 && rows.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        // Allows one more second for any extra page request to come back before counting.
        val settled = System.currentTimeMillis() + 1000 // time for any further page request to be answered
        waitUntil(advance = true) { System.currentTimeMillis() > settled }
        // Exactly one page response shows that one fling caused one request, not one request per
        // scroll callback.
        assertEquals(1, ShadowLog.getLogs().count { it.msg.contains("player-points-history-data response") })
        rows.scrollToPosition(10)
        waitUntil { rows.findViewHolderForAdapterPosition(10) != null }
        // Position 10, the added row, is a level quiz.
        assertEquals("level quiz", rows.rowText(10, R.id.history_itenView_Desc_TextView))
    }

    @Test
    fun emptyPointsTabShowsItsEmptyStateNotTheNuggetsRows() {
        val home = home("u2")
        home.click(R.id.db_nuggets_IM)
        // The nuggets tab, opened from the dashboard icon, has one row for u2.
        waitUntil { historyRows(home)?.adapter?.itemCount == 1 }
        home.click(R.id.points_History_LL)
        val message = home.findViewById<TextView>(R.id.history_No_Message_TextView)
        waitUntil { message.visibility == View.VISIBLE }
        // Switching to an empty points tab shows this message and hides the list, so the nuggets
        // row does not stay on screen.
        assertEquals("No Points History Found.", message.text.toString())
        assertEquals(View.GONE, historyRows(home).visibility)
    }

    private fun openFixtures(): Pair<HomePageActivity, RecyclerView> {
        val home = home("u1")
        home.click(R.id.fixture_Result_LL)
        // The seed has eight matches.
        waitUntil { home.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView)?.adapter?.itemCount == 8 }
        return home to home.findViewById(R.id.fixtureReult_RecyclerView)
    }

    /**
     * Reads the adapter's model list rather than the views, so rows off screen are counted too.
     */
    private fun teams(list: RecyclerView) = (list.adapter as FixtureResultAdapter).matchScheduleModelArrayList
        .map { it.team_1_name + " v " + it.team_2_name }

    @Test
    fun fixturesShowTheSeedMatchesAndTheCountryFilterKeepsOnlyItsMatches() {
        val (home, list) = openFixtures()
        assertEquals(listOf("England v South Africa", "India v Australia", "Pakistan v Sri Lanka",
            "New Zealand v Bangladesh", "West Indies v England", "Australia v Pakistan", "India v South Africa",
            "Sri Lanka v Bangladesh"), teams(list))
        val spinner = home.findViewById<Spinner>(R.id.filter_By_Country_SP)

        spinner.setSelection(10) // West Indies: today's match, half played
        waitUntil { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        // The match's second team has not batted, so its score text is empty.
        assertEquals("152/4(31.2)", list.rowText(0, R.id.team_one_Score))
        assertEquals("", list.rowText(0, R.id.team_Two_Score))

        spinner.setSelection(4) // India
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("India v Australia", "India v South Africa"), teams(list))

        spinner.setSelection(9) // Afghanistan plays no match
        // A country with no matches empties the list.
        waitUntil { list.adapter?.itemCount == 0 }

        spinner.setSelection(0)
        // Selection 0 brings back all eight matches, and the date check below uses the first of
        // them.
        waitUntil { list.adapter?.itemCount == 8 }
        assertEquals("Friday, 2026-12-18T10:00:00Z", dateAsShown(list, (list.adapter as FixtureResultAdapter).matchScheduleModelArrayList, R.id.Date))
    }

    /** The date text [id] shows once the first row of [list] is bound again, its match (first of [matches]) dated in another form. */
    private fun dateAsShown(list: RecyclerView, matches: List<MatchScheduleModel>, id: Int): String {
        // Changes the model in place without notifying the list, then binds a new holder so that
        // the adapter formats the new values.
        matches[0].match_date = "2026-12-18T10:00:00Z"
        matches[0].match_day = "Friday"
        val adapter = list.adapter!!
        // createViewHolder and bindViewHolder call the adapter's own methods, as the list would.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        return holder.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun offlineFixturesSayThereIsNoConnection() {
        val home = home("u1")
        // The view must exist before the network is cut, so the dashboard loads while online.
        waitUntil { home.findViewById<View>(R.id.fixture_Result_LL) != null }
        shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Resetting toasts keeps an earlier toast from satisfying the wait.
        ShadowToast.reset()
        home.click(R.id.fixture_Result_LL)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(home.getString(R.string.NO_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast())
    }

    /** Plays the quiz [starter] started, all answers right, and gives the result screen. */
    private fun playAllRight(starter: android.app.Activity): ResultActivity {
        val ctx = RuntimeEnvironment.getApplication()
        // Clearing the stored count lets the wait below see this quiz's count and not one left
        // from before.
        Utils.save_total_number_of_questions_in_quiz(ctx, "")
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(starter).nextStartedActivity).setup().get()
        waitUntil(advance = true) { Utils.read_total_number_of_questions_in_quiz(ctx).isNotEmpty() }
        // Gives one right answer per question of the stored count; a stored "5" would give five
        // true answers.
        return playQuiz(quiz, List(Utils.read_total_number_of_questions_in_quiz(ctx).toInt()) { true })
    }

    @Test
    fun playOnAMatchRowPlaysThatMatchsQuizBackToTheFixturesAndIntoThePointsHistory() {
        val (home, list) = openFixtures()
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.fixtureResult_PlayButton).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val ctx = RuntimeEnvironment.getApplication()
        // The tap stores the factoid tag, match 1001, its topic id and the OwnPace_WCFR mode
        // before the quiz starts.
        assertEquals(listOf("FIXTURE_RESULT", "1001", "5470420014", "OwnPace_WCFR"), listOf(Utils.readFactoidTag(ctx),
            Utils.readMatchID(ctx), Utils.readTopicId(ctx), Utils.readplaygameformat(ctx)))
        val result = playAllRight(home)
        // The server's record of the quiz carries the match id.
        assertEquals("1001", Stub.server.store.quizzes[Utils.readQuizid(ctx)]!!.matchId)

        result.findViewById<View>(R.id.goto_playnext_button).performClick()
        val back = Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(result).nextStartedActivity).setup().get()
        // The play-next button leads back to HomePageActivity showing the fixtures, recognized by
        // their eight rows.
        waitUntil { back.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView)?.adapter?.itemCount == 8 }

        val dashboard = home("u1")
        // A new home screen opens the points history from the dashboard total.
        dashboard.click(R.id.dashboard_totalpoints_tv)
        waitUntil { historyRows(dashboard)?.adapter?.itemCount == 10 && historyRows(dashboard).findViewHolderForAdapterPosition(0) != null }
        val rows = historyRows(dashboard)
        assertEquals("match quiz", rows.rowText(0, R.id.history_itenView_Desc_TextView))
        // Row 0 shows the total_points that the server stored in this quiz's result.
        assertEquals(Stub.server.store.quizzes[Utils.readQuizid(ctx)]!!.result!!["total_points"].toString(),
            rows.rowText(0, R.id.history_itenView_Points_TextView))
    }

    @Test
    fun dailyQuizWithPopupFlagShowsTodaysMatches() {
        val home = home("u1")
        home.click(R.id.dashbaord_layout_playquiz)
        home.click(R.id.level_Play_LL)
        // Waits for both the dialog and its list's adapter, so the adapter is present before its
        // count is read.
        waitUntil { (ShadowDialog.getLatestDialog() as? Dialog)?.isShowing == true &&
                ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp)?.adapter != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp)
        // Two seeded matches are today's: West Indies with a live score, and Australia.
        assertEquals(2, list.adapter!!.itemCount)
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("West Indies", list.rowText(0, R.id.PopUp_team_one_Name))
        assertEquals("152/4(31.2)", list.rowText(0, R.id.PopUp_team_one_Score))
        assertEquals("Australia", list.rowText(1, R.id.PopUp_team_one_Name))
        // Runs the same date formatting check as the fixtures list, this time through the pop-up
        // adapter.
        assertEquals("Friday, 2026-12-18T10:00:00Z", dateAsShown(list, (list.adapter as DailyPopUpFixtureResultAdapter).matchScheduleModelArrayList, R.id.PopUp_Date))
    }

    /** Home, where Play's daily quiz pop-up has been opened and Play tapped on its first match. */
    private fun playOnThePopupsFirstRow(): HomePageActivity {
        val home = home("u1")
        home.click(R.id.dashbaord_layout_playquiz)
        home.click(R.id.level_Play_LL)
        // Waits for row 0 to be laid out before tapping its Play button.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp)
            ?.findViewHolderForAdapterPosition(0) != null }
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.fixtureReult_RecyclerView_PopUp)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.PopUp_fixtureResult_PlayButton).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        return home
    }

    @Test
    fun leavingAPopupRowQuizInAQuestionsLastSecondGoesHomeAndLeavesNoTimerRunning() {
        val home = playOnThePopupsFirstRow()
        val controller = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val quiz = controller.get()
        // Allows up to 60 seconds for the question countdown to read 0, its last second.
        waitUntil(60000, advance = true) { quiz.findViewById<TextView>(R.id.quiz_question_text_no).text.toString() == "0" }
        // Back opens the quit dialog, and its negative button leaves the quiz.
        quiz.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { quiz.isFinishing }
        // Leaving goes to HomePageActivity.
        assertEquals(HomePageActivity::class.java.name, shadowOf(quiz).nextStartedActivity.component!!.className)
        // Drives the activity through destroy, then idles the main looper for six seconds, so any
        // timer still posted would run against the destroyed activity within this test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
    }

    @Test
    fun playOnAPopupRowPlaysThatMatchsQuiz() {
        val home = playOnThePopupsFirstRow()
        val result = playAllRight(home)
        val played = Stub.server.store.quizzes[Utils.readQuizid(RuntimeEnvironment.getApplication())]!!
        // The played quiz's match is the pop-up's first row, with West Indies as team one.
        assertEquals("West Indies", Stub.server.store.matches.first { it.match_id == played.matchId }.team_1_name)
        // The result screen shows the accuracy line for a match quiz.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.results_accuracy_tv).visibility)
    }
}
