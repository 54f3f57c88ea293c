/*
 * Robolectric tests of the own-pace topic screen and the level-based category grid. Every test
 * starts from a logged-in player whose stored play format decides which fragment HomePageActivity
 * shows. Tests tap rows, then check the values Utils stored and the intent sent to
 * PlayquizActivity. Where the quiz itself matters, they build PlayquizActivity from that intent
 * and wait for the stub server to record the quiz. Stub.server.store and Stub.searchTransactions
 * show what the app sent, and each quiz activity a test builds is destroyed at the end of that
 * test.
 */
package com.garmevik.quizcricket

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.fragments.LevelFragment
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FreePlayAndLevelsTest {
    /**
     * A getter, so each use reads Robolectric's current application rather than one captured when
     * the test object was made.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule val stub = FreshStub()

    /** Home for a stored player, on the screen a play mode leads StartQuizFragment to. */
    private fun home(uid: String, playMode: String): HomePageActivity {
        logIn(uid)
        // The format is saved before homeScreen builds the activity, so the screen reads it on
        // start.
        Utils.saveplaygameformat(app, playMode)
        return homeScreen(playMode)
    }

    /**
     * Gives the fragment now in the container, or null before any fragment is attached.
     */
    private fun shown(home: HomePageActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Reads one text per attached row. A row without textId makes findViewById return null and
     * .text throw, so the id must belong to the list's current row layout.
     */
    private fun rows(list: RecyclerView, textId: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }

    private fun ownPace(uid: String): HomePageActivity {
        val home = home(uid, "OwnPace")
        // The safe calls yield null, not false, while the fragment or its progress dialog is
        // missing, so the wait ends only after the dialog exists and has been dismissed.
        waitUntil { (shown(home) as? OwnPaceFragment)?.mProgressDialog?.isShowing == false }
        return home
    }

    @Test
    fun randomTappedOfflineCanBeTappedAgain() {
        val home = ownPace("u1")
        // A null active network makes the app see no connection.
        shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        home.findViewById<TextView>(R.id.ff_textview_random_bt).performClick()
        assertEquals(home.getString(R.string.NO_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast())
        // The button stays enabled after the refused tap, so the player can try again.
        assertTrue(home.findViewById<TextView>(R.id.ff_textview_random_bt).isEnabled)
    }

    @Test
    fun recentlyPlayedListsThePlayersTopicsAndARowStartsThatTopic() {
        val home = ownPace("u2")
        val list = home.findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        // u2's seed gives three topics, listed in this order.
        waitUntil(advance = true) { rows(list, R.id.recently_played_topic_tv).size == 3 }
        assertEquals(listOf("World Cup Warm-Up", "World Cup History", "Cricket Rules"), rows(list, R.id.recently_played_topic_tv))

        // Row 2 is Cricket Rules, id 101. The tap stores topic, tag and mode through Utils, where
        // PlayquizActivity reads them.
        list.getChildAt(2).performClick()
        assertEquals(PlayquizActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("freeplay_category", Utils.readFactoidTag(app))
        assertEquals("101", Utils.readTopicId(app))
        assertEquals("Cricket Rules", Utils.readTopicName(app))
        assertEquals("OwnPace", Utils.readplaygameformat(app))
        assertEquals("OwnPace_SelectedCategory", Utils.readSelectedCategory(app))
    }

    @Test
    fun typingPartOfATopicListsItAndStartingItRecordsTheSearch() {
        val home = ownPace("u1")
        // "grou" matches only Cricket Grounds, id 104.
        home.findViewById<EditText>(R.id.ff_category_search_edittext).setText("grou")
        val list = home.findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        waitUntil(advance = true) { rows(list, R.id.category_topic_tv) == listOf("Cricket Grounds") }

        list.getChildAt(0).performClick()
        val started = shadowOf(home).nextStartedActivity
        // The typed text goes to PlayquizActivity as Category_SearchKey so that it can report the
        // search.
        assertEquals("grou", started.getStringExtra("Category_SearchKey"))
        assertEquals("freeplay_Searchcategory", Utils.readFactoidTag(app))
        assertEquals("104", Utils.readTopicId(app))

        // PlayquizActivity initiates the quiz after the factoid and then sends the search on.
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, started).setup()
        // Exactly one search is recorded. Its item_selected field is a JSON string inside the
        // record, hence the nested parse.
        waitUntil(advance = true) { JSONArray(Stub.searchTransactions()).length() == 1 }
        val search = JSONArray(Stub.searchTransactions()).getJSONObject(0)
        assertEquals("grou", search.getString("search_string"))
        assertEquals("Cricket Grounds", JSONObject(search.getString("item_selected")).getString("topic_name"))
        // Destroys the activity that setup left resumed.
        quiz.destroy()
    }

    @Test
    fun anEmptySearchShowsThePrompt() {
        val home = ownPace("u2")
        val list = home.findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        waitUntil(advance = true) { list.childCount == 3 }
        val search = home.findViewById<EditText>(R.id.ff_category_search_edittext)
        // Typing and then clearing reaches the empty query through a search rather than through
        // the first load.
        search.setText("Cri")
        search.setText("")
        val prompt = home.findViewById<TextView>(R.id.noData_TextView)
        waitUntil(advance = true) { prompt.visibility == View.VISIBLE }
        assertEquals(home.getString(R.string.select_category_or_search), prompt.text.toString())
        // An empty query hides the list and shows the prompt in its place.
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun choosingACategoryOnLevelFragmentPlaysLevelOneOfIt() {
        val home = home("u1", "LevelBased")
        waitUntil { shown(home) is LevelFragment }
        val grid = home.findViewById<RecyclerView>(R.id.level_category_RecyclerView)
        // The grid shows five categories.
        waitUntil(advance = true) { grid.childCount == 5 }
        val rules = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_category_griditem).text.toString() == "Cricket Rules" }
        // The tile reads level 1, the level that a tap plays.
        assertEquals("1", rules.findViewById<TextView>(R.id.tv_levelcount_griditem).text.toString())

        rules.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(PlayquizActivity::class.java.name, started.component!!.className)
        assertEquals("level_fact", Utils.readFactoidTag(app))
        // The tap stores category 101 and level 1 for PlayquizActivity.
        assertEquals(101, Utils.readLevel_category_id(app))
        assertEquals(1, Utils.readLevel_level_number(app))

        // After the factoid PlayquizActivity initiates the level quiz; the level it keeps is the one sent.
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, started).setup()
        // A non-empty quiz id shows the server answered the initiate call. The level
        // PlayquizActivity then keeps must equal the level the tap stored.
        waitUntil(advance = true) { Utils.readQuizid(app).isNotEmpty() }
        assertEquals(1, Utils.readlevel_number(app))
        assertEquals("1", quiz.get().findViewById<TextView>(R.id.levelno_textview).text.toString())
        quiz.destroy()
    }

    @Test
    fun aPlayedTopicShowsUnderRecentlyPlayedAndStartingItPlaysThatTopic() {
        // Three questions are set before the screen opens, matching the three answers played
        // below.
        Utils.save_custom_button_tag(app, "customize")
        Utils.save_custom_button_question_no(app, "3")
        val home = ownPace("u1")
        home.findViewById<EditText>(R.id.ff_category_search_edittext).setText("grou")
        val list = home.findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        waitUntil(advance = true) { rows(list, R.id.category_topic_tv) == listOf("Cricket Grounds") }
        list.getChildAt(0).performClick()
        // One wrong answer of three; the test only needs the topic to count as played.
        playQuiz(Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get(),
            listOf(true, false, true))

        val again = ownPace("u1")
        val recent = again.findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        // u1 now has exactly one recent topic, the one just played.
        waitUntil(advance = true) { rows(recent, R.id.recently_played_topic_tv) == listOf("Cricket Grounds") }
        recent.getChildAt(0).performClick()
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(again).nextStartedActivity).setup()
        waitUntil(advance = true) { Utils.readQuizid(app).isNotEmpty() }
        // Looked up by the quiz id the app stored, the server's quiz for the recent row is on the
        // same topic.
        assertEquals("Cricket Grounds", Stub.server.store.quizzes[Utils.readQuizid(app)]!!.topic.name)
        quiz.destroy()
    }

    @Test
    fun nextLevelAfterAPassedLevelPlaysTheNextLevelOfTheSameCategory() {
        val home = home("u1", "LevelBased")
        val grid = home.findViewById<RecyclerView>(R.id.level_category_RecyclerView)
        waitUntil(advance = true) { grid.childCount == 5 }
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_category_griditem).text.toString() == "Cricket Rules" }.performClick()
        // All five answers are right, so the level is passed and the result screen offers Next
        // Level.
        val result = playQuiz(Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get(),
            List(5) { true })
        val next = result.findViewById<TextView>(R.id.goto_playnextlevel_button)
        assertEquals(result.getString(R.string.Next_Level), next.text.toString())

        next.performClick()
        waitUntil { shadowOf(result).peekNextStartedActivity() != null }
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(result).nextStartedActivity).setup()
        // Level 2 appears once the next quiz has been initiated.
        waitUntil(advance = true) { quiz.get().findViewById<TextView>(R.id.levelno_textview).text.toString() == "2" }
        val played = Stub.server.store.quizzes[Utils.readQuizid(app)]!!
        // Category id and level are compared as one pair, here 101 to 2, so a failure shows both
        // values.
        assertEquals(101 to 2, played.topic.id.toInt() to played.level)
        quiz.destroy()
    }
}
