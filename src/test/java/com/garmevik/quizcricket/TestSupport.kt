package com.garmevik.quizcricket

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.PlayquizActivity
import com.garmevik.quizcricket.views.ResultActivity
import org.robolectric.RuntimeEnvironment
import com.garmevik.quizcricket.stub.StubServer
import com.garmevik.quizcricket.utils.VolleyClass
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.function.Supplier

/**
 * One stand-in server for the whole test run: Robolectric may load this class once per sandbox, so the
 * server lives in the JVM-wide system properties, where Config's init reads the two base URLs.
 */
object Stub {
    fun start() {
        synchronized(System.getProperties()) {
            if (System.getProperty("quiz.serverURL") != null) return
            var server = StubServer().start()
            System.setProperty("quiz.serverURL", server.baseUrl)
            System.setProperty("quiz.serverURLSocket", server.socketUrl)
            System.getProperties()["quiz.stub.reset"] = Runnable {
                server.stop()
                server = StubServer(server.port).start()
            }
            System.getProperties()["quiz.stub.server"] = Supplier { server }
            System.getProperties()["quiz.stub.searches"] = Supplier { synchronized(server.store) { Gson().toJson(server.store.searchTransactions) } }
        }
    }

    /** The running server (its store and settings); usable from the sandbox that started it. */
    val server get() = (System.getProperties()["quiz.stub.server"] as Supplier<*>).get() as StubServer

    /** Starts the server if needed and gives it its seed data again; no reply to an earlier test is delivered. */
    fun fresh() {
        VolleyClass.requestQueue.cancelAll { true }
        start()
        (System.getProperties()["quiz.stub.reset"] as Runnable).run()
    }

    /** The searches the server has recorded (/add-search-transaction), as JSON text: plain JDK types pass between sandboxes. */
    fun searchTransactions() = (System.getProperties()["quiz.stub.searches"] as Supplier<*>).get() as String
}

/**
 * A fresh stand-in server for each test; when the test ends, the app's requests are cancelled before Robolectric
 * resets the looper, so no reply of it reaches the next test.
 */
class FreshStub : ExternalResource() {
    override fun before() = Stub.fresh()
    override fun after() = VolleyClass.requestQueue.cancelAll { true }
}

/**
 * What Android does at a process start and Robolectric does not: create the manifest's content providers.
 * Firebase's start-up provider is the one the app needs (SplashScreen asks for the instance id).
 */
fun startFirebase() {
    if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.garmevik.quizcricket.firebaseinitprovider")
}

/**
 * A player who leaves while replies are due: [leave] runs while the stand-in server holds its replies (it answers
 * each request under its store's lock), then every reply that [leave] made due is delivered to the screens left behind.
 */
fun leaveBeforeReplies(leave: () -> Unit) {
    val due = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }
        .get(VolleyClass.requestQueue) as Set<*>
    val earlier = synchronized(due) { due.toSet() }
    synchronized(Stub.server.store) { leave() }
    waitUntil { synchronized(due) { (due - earlier).isEmpty() } }
}

/** Stores player [uid] as logged in, with the stand-in server's token "tok-<uid>". */
fun logIn(uid: String) {
    Utils.save_auth_token(RuntimeEnvironment.getApplication(), "tok-$uid")
    Utils.saveCredentials(RuntimeEnvironment.getApplication(), uid)
}

/** The controller of HomePageActivity started with [type] as its "type" extra (none when null). */
fun homeController(type: String? = null): ActivityController<HomePageActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)
    if (type != null) intent.putExtra("type", type)
    return Robolectric.buildActivity(HomePageActivity::class.java, intent).setup()
}

/** HomePageActivity started with [type] as its "type" extra (none when null). */
fun homeScreen(type: String? = null): HomePageActivity = homeController(type).get()

/** Waits until no progress dialog shows, so no reply is still due to a screen that a test leaves. */
fun settle() = waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }

/** Runs the main looper (and, with [advance], the clock) until [condition] holds or [timeoutMs] of real time pass. */
fun waitUntil(timeoutMs: Long = 15000, advance: Boolean = false, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    val looper = shadowOf(Looper.getMainLooper())
    while (System.currentTimeMillis() < end) {
        if (advance) looper.idleFor(Duration.ofMillis(100)) else looper.idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met within $timeoutMs ms")
}

/**
 * Plays the quiz [quiz] shows, one entry a question: true taps the right option (the server's option_value the
 * screen holds), false a wrong one, null lets the question time out (a last one is then finished with Done).
 * Returns the ResultActivity the quiz ends on; the quiz's socket is closed, as its onDestroy would.
 */
fun playQuiz(quiz: PlayquizActivity, answers: List<Boolean?>): ResultActivity {
    val options = quiz.findViewById<RecyclerView>(R.id.options_recyclelist)
    for ((i, answer) in answers.withIndex()) {
        waitUntil(60000, advance = true) {
            quiz.findViewById<TextView>(R.id.qcount_textview).text.startsWith("${i + 1}/") && options.childCount > 0
        }
        if (answer == null) continue
        (0 until options.childCount).map { options.getChildAt(it) }.first {
            (it.findViewById<TextView>(R.id.recycler_quiz_option_textview).text.toString() == quiz.optionValue) == answer
        }.performClick()
    }
    var done = false
    waitUntil(60000, advance = true) {
        val doneButton = quiz.findViewById<TextView>(R.id.Done_button)
        if (!done && doneButton.isShown) done = doneButton.performClick()
        shadowOf(quiz).peekNextStartedActivity() != null
    }
    quiz.mSocket?.close()
    return Robolectric.buildActivity(ResultActivity::class.java, shadowOf(quiz).nextStartedActivity).setup().get()
}
