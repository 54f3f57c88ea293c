package com.garmevik.quizcricket

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.garmevik.quizcricket.stub.StubServer
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
            System.getProperties()["quiz.stub.server"] = java.util.function.Supplier { server }
        }
    }

    /** Starts the server if needed and gives it its seed data again. */
    fun fresh() {
        start()
        (System.getProperties()["quiz.stub.reset"] as Runnable).run()
    }

    /** The running server, to check what it holds. */
    fun server() = (System.getProperties()["quiz.stub.server"] as java.util.function.Supplier<*>).get() as StubServer
}

/**
 * What Android does at a process start and Robolectric does not: create the manifest's content providers.
 * Firebase's start-up provider is the one the app needs (SplashScreen asks for the instance id).
 */
fun startFirebase() {
    if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.garmevik.quizcricket.firebaseinitprovider")
}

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
