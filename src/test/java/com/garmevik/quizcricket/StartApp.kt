package com.garmevik.quizcricket

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garmevik.quizcricket.views.LoginActivity
import com.garmevik.quizcricket.views.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (`mvn test -Dtest=StartApp`, see README): the stand-in server, then SplashScreen under
 * Robolectric, followed from screen to screen until the app settles; prints the last screen's visible texts
 * and writes it to target/start-screen.png. With -Dquiz.email and -Dquiz.password it logs in on the way.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The server must run before any app code reads its base URLs from the system properties.
        Stub.start()
        startFirebase()
        var activity: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        while (true) {
            // A val copy fixes which screen the condition lambda watches while activity is
            // reassigned.
            val current = activity
            try {
                // If nothing new starts within 6000 ms, waitUntil fails with an AssertionError;
                // here that means the app has settled rather than a test failure.
                waitUntil(6000, advance = true) { shadowOf(current).peekNextStartedActivity() != null }
            } catch (settled: AssertionError) {
                break
            }
            val intent = shadowOf(current).nextStartedActivity
            // The next screen's class is loaded by the name in the intent's component, so any
            // screen can be followed; asSubclass throws if that class is not an Activity.
            val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // Building from the started intent hands its extras to the next screen.
            activity = Robolectric.buildActivity(next, intent).setup().get()
            val email = System.getProperty("quiz.email")
            // The login form is filled in only on LoginActivity and only with -Dquiz.email set;
            // the password defaults to empty. The next pass then waits for the screen the click
            // leads to.
            if (activity is LoginActivity && email != null) {
                activity.findViewById<EditText>(R.id.login_email).setText(email)
                activity.findViewById<EditText>(R.id.login_password).setText(System.getProperty("quiz.password", ""))
                activity.findViewById<View>(R.id.login_button).performClick()
            }
        }
        println("Screen: " + activity.javaClass.simpleName)
        printTexts(activity.window.decorView)
        val root = activity.window.decorView
        // The decor view is measured and laid out at exactly 1080×1920 before drawing, so the
        // picture always has the bitmap's size; NATIVE graphics mode makes the Canvas draw real
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // FileOutputStream throws if the target directory does not exist.
        FileOutputStream(File("target/start-screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start-screen.png")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        // Children are visited in order, depth first, so the texts print in layout order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
