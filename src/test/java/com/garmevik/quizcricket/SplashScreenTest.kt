package com.garmevik.quizcricket

import com.garmevik.quizcricket.views.LoginActivity
import com.garmevik.quizcricket.views.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @Test
    fun withoutStoredLoginSplashOpensLogin() {
        startFirebase()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        waitUntil(advance = true) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
