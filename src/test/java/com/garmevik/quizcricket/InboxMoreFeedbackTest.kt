/*
 * Robolectric tests for the inbox, message detail, help and feedback screens that HomePageActivity
 * opens according to its "type" extra, checked against the views and against Stub.server.store.
 * Each test first logs in as u1 in setUp and builds the activity with home(). It then clicks views
 * and blocks on waitUntil before asserting on text, visibility or the store. The inbox tests share
 * inboxRows, which only returns once exactly four messages are laid out. The feedback tests share
 * feedbackForm and send, which reach the form through More and My Account and then submit it.
 */
package com.garmevik.quizcricket

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.adapters.MessagesAdapter
import com.garmevik.quizcricket.fragments.MessageDetailFragment
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.fragments.HistoryFragment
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The h1200dp qualifier gives a tall screen, and inboxRows needs all four rows to exist as
 * children at the same time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class InboxMoreFeedbackTest {
    /**
     * The application context, used for building intents, loading drawables and reading stored
     * values.
     */
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * A JUnit rule applied around every test; the tests then read Stub.server.store directly to
     * see what reached it.
     */
    @get:Rule val stub = FreshStub()

    /**
     * Every home() call below therefore loads the data of player u1.
     */
    @Before
    fun setUp() = logIn("u1")

    /**
     * The default intent carries the type extra that picks the opening screen; when a caller
     * passes its own intent, as the challenge-link test does, the type argument is ignored.
     */
    private fun home(type: String, intent: Intent = Intent(ctx, HomePageActivity::class.java).putExtra("type", type)) =
        Robolectric.buildActivity(HomePageActivity::class.java, intent).setup().get()

    private fun inboxRows(home: HomePageActivity): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.messages_RecyclerView)
        // Both counts are needed: the adapter can report four items before the RecyclerView has
        // laid out any child, and getChildAt would then return null.
        waitUntil { list.adapter?.itemCount == 4 && list.childCount == 4 }
        return (0 until 4).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_message_title_msg).text.toString()
    private fun badge(home: HomePageActivity) = home.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
    /**
     * Reads the solid colour of a GradientDrawable; any other drawable type, or one with no colour
     * set, throws.
     */
    private fun colorOf(d: Any) = (d as GradientDrawable).color!!.defaultColor

    @Test
    fun inboxListsThePlayersMessagesWithUnreadOnesMarked() {
        val home = home("inbox")
        val rows = inboxRows(home)
        // The colour of the inbox_unread drawable is the reference: a row counts as unread when
        // its indicator icon has this colour.
        val unread = colorOf(ctx.getDrawable(R.drawable.inbox_unread)!!)
        val marked = rows.filter { colorOf(it.findViewById<ImageView>(R.id.message_item_icon_indicator_iv).drawable) == unread }
        // Three of the four messages are unread, so the badge shows 3.
        assertEquals(listOf("New challenge", "New challenge", "Welcome to Cricket Quiz"), marked.map { title(it) })
        assertEquals(listOf("Daily bonus"), (rows - marked).map { title(it) })
        assertEquals("3", badge(home).text.toString())
        assertEquals(View.VISIBLE, badge(home).visibility)
    }

    @Test
    fun openingAMessageShowsItMarksItReadAndLowersTheBadge() {
        val home = home("inbox")
        inboxRows(home).first { title(it) == "Welcome to Cricket Quiz" }.performClick()
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragment_container) is MessageDetailFragment }
        // The server copy of the message supplies the expected body and timestamp and, after the
        // click, the read flag.
        val m = Stub.server.store.messages.first { it.id == "m-welcome" }
        assertEquals("Welcome to Cricket Quiz", home.findViewById<TextView>(R.id.tv_message_title_msg).text.toString())
        assertEquals(m.body, home.findViewById<TextView>(R.id.tv_message_desc_msg).text.toString())
        // The expected day is formatted from m.created in UTC with the pattern "MMM dd, yyyy", so
        // the assertion does not depend on the time zone of the machine running the test.
        val day = SimpleDateFormat("MMM dd, yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(m.created))
        assertEquals(day, home.findViewById<TextView>(R.id.tv_message_created_date).text.toString())
        // The mark-read reply arrives asynchronously, so the test waits for the badge to drop from
        // 3 to 2 before checking the stored flag.
        waitUntil { badge(home).text.toString() == "2" }
        assertTrue(m.read)
    }

    @Test
    fun aChallengeMessagesLinkOpensTheReceivedChallengesTab() {
        val home = home("inbox")
        val row = inboxRows(home).first { title(it) == "New challenge" }
        row.findViewById<TextView>(R.id.goto_challange_list_item).performClick()
        // The link finishes the home activity and starts a new one from the intent it sent.
        assertTrue(home.isFinishing)
        // Because the started intent is passed in, the empty type string is never used.
        val next = home("", shadowOf(home).nextStartedActivity)
        waitUntil { next.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView)?.adapter != null }
        assertEquals(View.VISIBLE, next.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility)
        assertEquals(View.GONE, next.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility)
    }

    @Test
    fun aRecycledRowKeepsNoLinkOfItsPreviousMessage() {
        val home = home("inbox")
        val rows = inboxRows(home)
        val list = home.findViewById<RecyclerView>(R.id.messages_RecyclerView)
        val adapter = list.adapter as MessagesAdapter
        // A fresh holder is bound twice in a row, the way a recycled row is, first to a challenge
        // message and then to a plain one.
        val holder = adapter.createViewHolder(list, 0)
        // Child index equals adapter position here, because all four rows are laid out unscrolled
        // from position zero.
        adapter.bindViewHolder(holder, rows.indexOfFirst { title(it) == "New challenge" })
        adapter.bindViewHolder(holder, rows.indexOfFirst { title(it) == "Daily bonus" })
        // Both link views must be GONE after the second bind, so binding has to reset their
        // visibility instead of keeping it from the earlier message.
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.goto_challange_list_item).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.goto_inbox_list_item).visibility)
    }

    @Test
    fun aDateInAnotherFormIsShownAsItCame() {
        val home = home("inbox")
        inboxRows(home)
        val list = home.findViewById<RecyclerView>(R.id.messages_RecyclerView)
        val adapter = list.adapter as MessagesAdapter
        // Changing the adapter's first item to a date in another form checks that the row shows
        // the raw string instead of a blank or a crash.
        adapter.noteList[0].created_date = "2024-01-05T10:00:00Z"
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, 0)
        assertEquals("2024-01-05T10:00:00Z", holder.itemView.findViewById<TextView>(R.id.tv_message_created_date).text.toString())
        // The detail screen reads what Utils.saveMessageDetails stored, so attaching
        // MessageDetailFragment directly skips the row click, and its date, in yet another form,
        // must also be shown verbatim.
        Utils.saveMessageDetails(home, """{"player_image":"","messageTitle":"Hi","message":"Body","created_date":"5 Jan 2024"}""")
        FragmentReplacing.attachFragment(home.supportFragmentManager, MessageDetailFragment())
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragment_container) is MessageDetailFragment }
        assertEquals("5 Jan 2024", home.findViewById<TextView>(R.id.tv_message_created_date).text.toString())
    }

    /** More → My Account → the entry [entry] of MoreOptionsTab. */
    private fun openFromMyAccount(home: HomePageActivity, entry: Int) {
        home.findViewById<View>(R.id.more_My_Account_LL).performClick()
        // My Account replaces the content asynchronously, so the entry is clicked only once it is
        // attached.
        waitUntil { home.findViewById<View>(entry) != null }
        home.findViewById<View>(entry).performClick()
    }

    @Test
    fun myAccountReachesHelpAndFeedback() {
        val home = home("more")
        openFromMyAccount(home, R.id.moreOptions_Help_LL)
        waitUntil { home.findViewById<WebView>(R.id.help_WebView) != null }
        // Written with its full name because the Robolectric Config annotation is also imported in
        // this file.
        assertEquals(com.garmevik.quizcricket.utils.Config.Help_URL, shadowOf(home.findViewById<WebView>(R.id.help_WebView)).lastLoadedUrl)
        // Going back returns to the options list, and the feedback entry is clicked once it is
        // attached again.
        home.onBackPressed()
        waitUntil { home.findViewById<View>(R.id.moreOptions_Feedback_LL) != null }
        home.findViewById<View>(R.id.moreOptions_Feedback_LL).performClick()
        // Name and email are filled in from the player's profile, which arrives in a later reply.
        waitUntil { home.findViewById<EditText>(R.id.feedback_name_EditText)?.text.toString() == "Arjun Mehta" }
        assertEquals("arjun@example.com", home.findViewById<EditText>(R.id.feedback_email_id_Edittext).text.toString())
        // The total score view on the feedback form opens HistoryFragment.
        home.findViewById<View>(R.id.feedback_totalscore_tv).performClick()
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragment_container) is HistoryFragment }
    }

    private fun feedbackForm(): HomePageActivity {
        val home = home("more")
        openFromMyAccount(home, R.id.moreOptions_Feedback_LL)
        // Waiting for the prefilled email makes sure the profile reply has landed before callers
        // send anything.
        waitUntil { home.findViewById<EditText>(R.id.feedback_email_id_Edittext)?.text.toString() == "arjun@example.com" }
        return home
    }

    private fun send(home: HomePageActivity, message: String) {
        home.findViewById<EditText>(R.id.feedback_message_EditText).setText(message)
        // There is no wait after the click; each caller decides what to wait for.
        home.findViewById<View>(R.id.feedback_textview_submit).performClick()
    }

    @Test
    fun feedbackIsSentAndTheServerHoldsItAndASecondCanBeSent() {
        val home = feedbackForm()
        // The same list reference is read again after each send, so the size checks see entries as
        // they arrive.
        val held = Stub.server.store.feedback
        // Only Aesthetics is ticked here; General Quality shows up in feedback_type without being
        // ticked.
        home.findViewById<CheckBox>(R.id.feeback_checkBox_aesthetics).isChecked = true
        send(home, "Great questions")
        waitUntil { held.size == 1 }
        assertEquals(mapOf("name" to "Arjun Mehta", "email" to "arjun@example.com",
            "feedback_type" to "[General Quality, Aesthetics]", "details" to "Great questions"), held[0])
        // The message field is cleared after a successful send, and the second send adds an entry
        // at index 1.
        waitUntil { home.findViewById<EditText>(R.id.feedback_message_EditText).text.isEmpty() }
        send(home, "More levels please")
        waitUntil { held.size == 2 }
        assertEquals("More levels please", held[1]["details"])
    }

    @Test
    fun leavingFeedbackBeforeItsRepliesArriveIsSafe() {
        // while the form's profile is loading
        leaveBeforeReplies {
            // The activity is torn down straight after the form is opened, while the profile
            // request is still outstanding.
            val controller = homeController("more")
            openFromMyAccount(controller.get(), R.id.moreOptions_Feedback_LL)
            controller.pause().stop().destroy()
        }
        // after a feedback is sent
        val controller = homeController("more")
        openFromMyAccount(controller.get(), R.id.moreOptions_Feedback_LL)
        // This time the test waits for the form to fill, so only the submit reply is outstanding
        // when the activity is destroyed.
        waitUntil { controller.get().findViewById<EditText>(R.id.feedback_email_id_Edittext)?.text.toString() == "arjun@example.com" }
        leaveBeforeReplies {
            send(controller.get(), "Great questions")
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun aMessageUnderFourCharactersIsRefusedBeforeAnyRequest() {
        val home = feedbackForm()
        // " ab " has four characters but only two once trimmed, so the refusal shows that its
        // length is counted after trimming.
        send(home, " ab ")
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(home.getString(R.string.more_page_feedback_Message_error),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // The refusal happens before any request is made, which is why the empty store can be
        // checked without waiting.
        assertTrue(Stub.server.store.feedback.isEmpty())
    }
}
