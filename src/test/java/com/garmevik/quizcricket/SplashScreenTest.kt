/*
 * Robolectric tests that SplashScreen hands over to LoginActivity in two cases: when no login is
 * stored, and when the device is offline, either at launch or after going offline while the splash
 * waits. Each case starts Firebase and builds the splash through setup(). It then runs the main
 * looper and clock until the splash has started another activity. Finally it checks that
 * activity's class name.
 */
package com.garmevik.quizcricket

import android.content.Context
import android.net.ConnectivityManager
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.LoginActivity
import com.garmevik.quizcricket.views.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @Test
    fun withoutStoredLoginSplashOpensLogin() {
        // SplashScreen asks Firebase for the instance id, so Firebase's start-up provider must
        // exist before the activity is created.
        startFirebase()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        waitUntil(advance = true) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineSplashOpensLogin() {
        startFirebase()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The online info is kept so the second case can restore it; the shadow setters change the
        // application's one shared ConnectivityManager.
        val online = connectivity.activeNetworkInfo
        // offline at launch
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        waitUntil(advance = true) { shadowOf(offline).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(offline).nextStartedActivity.component!!.className)

        // a stored login, and the network lost during the wait
        Utils.save_auth_token(RuntimeEnvironment.getApplication(), "tok-u1")
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Online while the splash is created, then offline before the looper first runs.
        val dropped = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        waitUntil(advance = true) { shadowOf(dropped).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(dropped).nextStartedActivity.component!!.className)
    }
}
