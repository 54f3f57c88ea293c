/*
 * Robolectric tests of the challenges screen run through the app's real activities against a
 * stubbed server, logged in as player u1 unless a test logs in another player. Each test builds
 * HomePageActivity with an intent that opens the challenge lists, waits for rows to be bound,
 * reads each row back as its visible texts joined together, and taps row buttons or tabs. When the
 * app starts a quiz, the test builds PlayquizActivity from the intent that Robolectric recorded,
 * so each step runs in a real activity. Server state is checked through Stub.server.store under
 * that store's lock.
 */
package com.garmevik.quizcricket

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.AddFriendActivity
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChallengeTest {

    /**
     * The application context, used for intents and for the values stored through Utils.
     */
    private val ctx = RuntimeEnvironment.getApplication()

    @get:Rule val stub = FreshStub()

    /**
     * Runs before every test, so a test that needs another player logs in again over u1, as the u4
     * test does.
     */
    @Before
    fun setUp() = logIn("u1")

    /** The challenges screen (ChallengeFragment), as PlayquizActivity opens it after a challenge quiz. */
    private fun challenges(intent: Intent = Intent(ctx, HomePageActivity::class.java).putExtra("type", "AddFriendActivity")) =
        Robolectric.buildActivity(HomePageActivity::class.java, intent).setup().get()

    /** The rows of a challenge list. */
    private fun rows(home: HomePageActivity, list: Int) =
        home.findViewById<RecyclerView>(list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    /** The texts a row shows, each followed by "|". */
    private fun shown(v: View): String = if (!v.isShown) "" else if (v is TextView) "${v.text}|"
        else if (v is ViewGroup) (0 until v.childCount).joinToString("") { shown(v.getChildAt(it)) } else ""

    /**
     * Only the RecyclerView's attached children are read, so a row scrolled off screen is not
     * seen. Each entry is the row's visible texts, for example "Name|Topic|progress|Accept|".
     */
    private fun received(home: HomePageActivity) = rows(home, R.id.challenge_Received_RecyclerView).map { shown(it) }
    private fun sent(home: HomePageActivity) = rows(home, R.id.challenge_Sent_RecyclerView).map { shown(it) }

    /**
     * Returns the first attached row containing every part. first throws NoSuchElementException
     * when no row matches, so callers wait for the row before calling this.
     */
    private fun rowOf(home: HomePageActivity, list: Int, vararg parts: String) =
        rows(home, list).first { row -> parts.all { shown(row).contains(it) } }

    @Test
    fun receivedChallengeIsAcceptedPlayedAndSettled() {
        val home = challenges()
        // Waits until the seeded Cricket Rules challenge is bound with its progress and Accept
        // texts, so the click below finds the row and its button.
        waitUntil(advance = true) { received(home).any { it.startsWith("Bella Carter|Cricket Rules|") && it.contains("progress|Accept|") } }
        rowOf(home, R.id.challenge_Received_RecyclerView, "Bella Carter|Cricket Rules|").findViewById<TextView>(R.id.challenge_received_accept_tv).performClick()
        // Robolectric records the started activity's intent instead of running it, so the quiz is
        // built by hand from that intent.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("Cricket Rules", quiz.findViewById<TextView>(R.id.playquiz_category_banner_textview).text.toString())

        // Bella scored 4 of 5 (seed); 5 right wins both stakes.
        val result = playQuiz(quiz, listOf(true, true, true, true, true))
        // The challenger's seed score is 4 of 5, so 5 of 5 wins, and the result screen shows 20
        // gained nuggets and the inbox link.
        assertEquals("5/5", result.findViewById<TextView>(R.id.results_accuracy_tv).text.toString())
        assertEquals(result.getString(R.string.Challange), result.findViewById<TextView>(R.id.results_level_tv).text.toString())
        assertEquals("20", result.findViewById<TextView>(R.id.tv_gained_nuggets).text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.goto_inbox_layout).visibility)
        // The server thread uses the same store, so it is read under its own lock to see one
        // consistent state.
        val store = Stub.server.store
        synchronized(store) {
            assertEquals("completed", store.challenges.first { it.id == "c1" }.status)
            // Exactly one accept message for c1 reaches u2, which shows the settlement was sent
            // once.
            assertEquals(1, store.inbox(store.player("u2")!!).count { it.type == "challenge-request-accept" && it.challenge_id == "c1" })
        }
        result.findViewById<TextView>(R.id.goto_inbox_button).performClick()
        // The inbox button hands HomePageActivity the FromMessagesFragment type.
        assertEquals("FromMessagesFragment", shadowOf(result).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun declinedChallengeLeavesTheReceivedList() {
        val home = challenges()
        waitUntil(advance = true) { received(home).any { it.startsWith("Chen Wei|") && it.contains("Decline|") } }
        rowOf(home, R.id.challenge_Received_RecyclerView, "Chen Wei|")
            .findViewById<TextView>(R.id.challenge_received_decline_tv).performClick()
        // The isNotEmpty check keeps the wait from passing on a list that is empty only while it
        // reloads.
        waitUntil(advance = true) { received(home).isNotEmpty() && received(home).none { it.startsWith("Chen Wei") } }
    }

    @Test
    fun newChallengeShowsOnTheSentTabAndCancellingRemovesIt() {
        val home = challenges()
        home.findViewById<View>(R.id.challenge_NewChallenges_FloatingActionButton).performClick()
        val started = shadowOf(home).nextStartedActivity
        // The floating button opens AddFriendActivity tagged FromChallengeFragment.
        assertEquals("FromChallengeFragment", started.getStringExtra("type"))
        val add = Robolectric.buildActivity(AddFriendActivity::class.java, started).setup().get()
        add.findViewById<EditText>(R.id.addfriend_search_EditText).setText("dil")
        add.findViewById<Button>(R.id.addfriend_search_button).performClick()
        val found = add.findViewById<ListView>(R.id.addfriend_ListView)
        // Waits for both the adapter count and an attached child, so performItemClick has a real
        // view at position 0.
        waitUntil(advance = true) { found.adapter?.count == 1 && found.childCount == 1 }
        found.performItemClick(found.getChildAt(0), 0, 0)
        waitUntil { shadowOf(add).peekNextStartedActivity() != null }

        // The challenger's quiz starts at once; quitting it goes back to the challenges.
        val quiz = Robolectric.buildActivity(PlayquizActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        // Allows up to 60 seconds for the question counter to reach 1/5.
        waitUntil(60000, advance = true) { quiz.findViewById<TextView>(R.id.qcount_textview).text.startsWith("1/5") }
        // Back asks for confirmation, and here the dialog's negative button is the one that leaves
        // the quiz.
        quiz.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { shadowOf(quiz).peekNextStartedActivity() != null }
        // The challenges screen is rebuilt from the intent the quitting quiz started, which is how
        // the test follows the app back.
        val back = challenges(shadowOf(quiz).nextStartedActivity)
        back.findViewById<View>(R.id.challenge_Sent_LL).performClick()
        // The new challenge is still open, so its row offers Cancel.
        waitUntil(advance = true) { sent(back).any { it.startsWith("Dilshan Perera|") && it.contains("progress|Cancel|") } }

        rowOf(back, R.id.challenge_Sent_RecyclerView, "Dilshan Perera|", "Cancel|")
            .findViewById<TextView>(R.id.challenge_sent_cancel_tv).performClick()
        // Only the seed's settled challenge with Dilshan is left.
        waitUntil(advance = true) { sent(back).size == 1 && sent(back)[0].startsWith("Dilshan Perera|Cricket Records|") }
        // The remaining seeded challenge is already settled, so its row has no Cancel action.
        assertEquals(false, sent(back)[0].contains("Cancel|"))
    }

    @Test
    fun listWithNoChallengesShowsTheServersError() {
        logIn("u4")
        // The flag is saved before the activity is built, so the fragment reads it when it opens.
        Utils.saveAddFragment_Flag(ctx, "FromChooseChallengeActivitySent")
        val home = challenges()
        val noData = home.findViewById<TextView>(R.id.no_data_TextView)
        waitUntil { noData.isShown }
        // The empty-list text comes from the server's NO_CHALLENGES code mapped through
        // ErrorCodes, not from a fixed string.
        assertEquals(ErrorCodes.getMessageFromCode(home, "NO_CHALLENGES"), noData.text.toString())
    }
}
