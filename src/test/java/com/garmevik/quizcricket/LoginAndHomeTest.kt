/*
 * Robolectric tests for login and for the splash screen's routing. The private logIn here drives
 * LoginActivity's fields and button with an email and password, and each test follows the started
 * intent into the next activity or checks that none was started. One test tears down home screens
 * of several types before their replies arrive. Another checks that a stored token sends the
 * splash screen to HomePageActivity.
 */
package com.garmevik.quizcricket

import android.widget.EditText
import android.widget.TextView
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.LoginActivity
import com.garmevik.quizcricket.views.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginAndHomeTest {

    @get:Rule val stub = FreshStub()

    /**
     * Nothing waits after the click; each caller waits for its own outcome.
     */
    private fun logIn(email: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_email).setText(email)
        login.findViewById<EditText>(R.id.login_password).setText(password)
        login.findViewById<TextView>(R.id.login_button).performClick()
        return login
    }

    @Test
    fun loginOpensHomeWhoseDashboardShowsThePlayer() {
        val login = logIn("arjun@example.com", "cricket123")
        // peekNextStartedActivity leaves the intent in place; nextStartedActivity on the next line
        // then takes it.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        waitUntil { home.findViewById<TextView>(R.id.tv_Playername_dashboard).text.toString() == "Arjun Mehta" }
        assertEquals("250", home.findViewById<TextView>(R.id.dashboard_totalpoints_tv).text.toString())
        assertEquals("100", home.findViewById<TextView>(R.id.nuggets_textview_dashboard).text.toString())
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        val login = logIn("arjun@example.com", "not-his")
        waitUntil { login.findViewById<TextView>(R.id.login_error).text.isNotEmpty() }
        // The error text must match what ErrorCodes maps the server's code to.
        assertEquals(ErrorCodes.getMessageFromCode(login, "INVALID_CREDENTIALS"),
            login.findViewById<TextView>(R.id.login_error).text.toString())
        // A failed login starts no activity.
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun malformedEmailIsRefusedBeforeAnyRequest() {
        val login = logIn("arjun.example.com", "cricket123")
        // Asserted without waiting, so the email format check runs before any request is made.
        assertEquals(login.getString(R.string.login_email_invalid), login.findViewById<TextView>(R.id.login_error).text.toString())
    }

    @Test
    fun leavingAScreenBeforeItsRepliesArriveIsSafe() {
        // Written with its full name to reach the package-level logIn(uid); the member
        // logIn(email, password) would otherwise be called.
        com.garmevik.quizcricket.logIn("u1")
        // the dashboard (no type), challenges, leaderboard, play
        for (type in listOf(null, "AddFriendActivity", "leaderboard", "playquiz"))
            // Each home type is created and destroyed inside leaveBeforeReplies.
            leaveBeforeReplies { homeController(type).pause().stop().destroy() }
    }

    @Test
    fun storedTokenOfActivePlayerTakesSplashToHome() {
        startFirebase()
        // A saved token for u1 is what the splash screen finds on start.
        Utils.save_auth_token(RuntimeEnvironment.getApplication(), "tok-u1")
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The clock is advanced while waiting, since the splash moves on only as time passes.
        waitUntil(advance = true) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomePageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
