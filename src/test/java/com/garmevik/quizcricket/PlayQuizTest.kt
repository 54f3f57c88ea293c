/*
 * Robolectric tests for starting and playing quizzes from HomePageActivity's play screen and for
 * the result screen that follows. setUp logs in as u1. startQuizScreen then opens the playquiz
 * type and waits until StartQuizFragment has its question range, which openCustomDialog and
 * playButton rely on. Tests follow started intents into PlayquizActivity and hand playQuiz one
 * entry per question: true for right, false for wrong, null for left to time out. Others check the
 * custom count dialog's range check and its reset, plus the behaviour with no stored credentials,
 * offline, after a pause and resume, and the daily quiz start.
 */
package com.garmevik.quizcricket

import android.content.Context
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.fragments.StartQuizFragment
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayQuizTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @get:Rule val stub = FreshStub()

    @Before
    fun setUp() = logIn("u1")

    /** The play screen (StartQuizFragment) once it has the server's question range. */
    private fun startQuizScreen(): Pair<HomePageActivity, StartQuizFragment> {
        val home = homeScreen("playquiz")
        val start = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as StartQuizFragment
        // MAX_VALUE stays 0 until the range reply arrives, so it serves as the readiness check.
        waitUntil { start.MAX_VALUE > 0 }
        return home to start
    }

    /**
     * The Play button lives in the dialog's own root view, not in the activity's layout.
     */
    private fun playButton(start: StartQuizFragment) = start.rootViewDialog.findViewById<TextView>(R.id.choose_Question_and_Play)

    private fun openCustomDialog(home: HomePageActivity, start: StartQuizFragment) {
        home.findViewById<LinearLayout>(R.id.startQuiz_Custom_LL).performClick()
        // The dialog shows after the clock runs, so the clock is advanced while waiting.
        waitUntil(advance = true) { start.customPlayDialog.isShowing }
    }

    @Test
    fun customQuizOfThreeAnsweredRightRightWrongScoresTwoAndAddsThePoints() {
        val (home, start) = startQuizScreen()
        openCustomDialog(home, start)
        // The field is tapped before the text is set, as a user would; the fragment keeps track of
        // the active input in ET_STRING.
        start.rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).performClick()
        start.rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setText("3")
        playButton(start).performClick()
        waitUntil(advance = true) { home.supportFragmentManager.findFragmentById(R.id.fragment_container) is OwnPaceFragment }
        home.findViewById<TextView>(R.id.ff_textview_random_bt).performClick()
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        // Right, right, wrong gives 2 of 3.
        val result = playQuiz(quiz, listOf(true, true, false))
        assertEquals("2/3", result.findViewById<TextView>(R.id.results_accuracy_tv).text.toString())
        // 10 points a right answer (seed settings); Arjun had 250.
        assertEquals(result.getString(R.string.Total_Points) + " 20", result.findViewById<TextView>(R.id.no_of_total_points).text.toString())

        result.findViewById<LinearLayout>(R.id.bt_result_dashboard).performClick()
        val dashboard = Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(result).nextStartedActivity).setup().get()
        // The dashboard total is 250 plus 20, which is 270.
        waitUntil { dashboard.findViewById<TextView>(R.id.dashboard_totalpoints_tv)?.text.toString() == "270" }
    }

    @Test
    fun questionLeftToTimeOutMovesTheQuizOn() {
        // Saving the tag and count directly skips the custom dialog, so the random button plays
        // three questions.
        Utils.save_custom_button_tag(ctx, "customize")
        Utils.save_custom_button_question_no(ctx, "3")
        val home = homeScreen()
        home.openNewChildFragment("OwnPaceFragment")
        waitUntil(advance = true) { home.findViewById<TextView>(R.id.ff_textview_random_bt) != null }
        home.findViewById<TextView>(R.id.ff_textview_random_bt).performClick()
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        // Both null entries are left to time out; one right answer out of three gives 1/3.
        val result = playQuiz(quiz, listOf(null, true, null))
        assertEquals("1/3", result.findViewById<TextView>(R.id.results_accuracy_tv).text.toString())
    }

    @Test
    fun customCountOutsideTheRangeIsRefusedAndAStaleChoiceIsNotReused() {
        val (home, start) = startQuizScreen()
        openCustomDialog(home, start)
        start.rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).performClick()
        start.rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setText("20")
        playButton(start).performClick()
        // 20 is above the allowed range, so Play is refused with a toast and the dialog stays
        // open.
        assertEquals("Please enter the numbers 3 to 13", ShadowToast.getTextOfLatestToast())
        assertTrue(start.customPlayDialog.isShowing)

        // A count picked from the list, then the dialog closed: opened again, Play has no choice to go on.
        start.rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).setSelection(2)
        waitUntil(advance = true) { start.ET_STRING == "SPINNER_TAG" }
        start.customPlayDialog.dismiss()
        openCustomDialog(home, start)
        // After the dialog is dismissed and reopened, Play must not reuse the earlier pick, so the
        // dialog stays up and StartQuizFragment stays in place.
        playButton(start).performClick()
        assertTrue(start.customPlayDialog.isShowing)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment_container) is StartQuizFragment)
    }

    @Test
    fun playScreenIsNotLeftBlockedWithoutStoredCredentialsOrOffline() {
        // With empty credentials the play screen must still end up with no dialog left showing.
        Utils.saveCredentials(ctx, "")
        startQuizScreen()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // Credentials are restored before the offline case, so only the missing network differs.
        logIn("u1")
        shadowOf(ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        homeScreen("playquiz")
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun customQuizPlaysAfterThePlayScreenResumesWithItsDialogOpen() {
        val controller = homeController("playquiz")
        val home = controller.get()
        val start = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as StartQuizFragment
        waitUntil { start.MAX_VALUE > 0 }
        openCustomDialog(home, start)
        // Pausing and resuming with the dialog open starts another load; the test waits for its
        // progress dialog to close.
        controller.pause().resume()
        waitUntil { start.mProgressDialog?.isShowing == false }
        // Views are looked up through customPlayDialog itself after the resume.
        start.customPlayDialog.findViewById<EditText>(R.id.choose_Question_ET).performClick()
        start.customPlayDialog.findViewById<EditText>(R.id.choose_Question_ET).setText("3")
        start.customPlayDialog.findViewById<TextView>(R.id.choose_Question_and_Play).performClick()
        waitUntil(advance = true) { home.supportFragmentManager.findFragmentById(R.id.fragment_container) is OwnPaceFragment }
    }

    @Test
    fun dailyQuizStartsFromThePlayScreen() {
        // The popup flag is changed while holding the store's lock, so the Daily Quiz tile goes
        // straight to the quiz.
        synchronized(Stub.server.store) { Stub.server.store.settings.daily_quiz_popup = false }
        val (home, _) = startQuizScreen()
        home.findViewById<LinearLayout>(R.id.level_Play_LL).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val quiz = controller.get()
        // The quiz is ready once the first of ten questions is counted.
        waitUntil(60000, advance = true) { quiz.findViewById<TextView>(R.id.qcount_textview).text.toString() == "1/10" }
        assertEquals("Daily Quiz", quiz.findViewById<TextView>(R.id.playquiz_category_banner_textview).text.toString())
        assertEquals("OwnPace_WCDQ", Utils.readplaygameformat(quiz))
        // The quiz activity is destroyed at the end of the test.
        controller.destroy()
    }
}
