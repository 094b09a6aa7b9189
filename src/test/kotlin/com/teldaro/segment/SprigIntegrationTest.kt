/*
 * Each test builds a Segment Analytics client on a Robolectric application with
 * SprigIntegration.FACTORY, replays some calls, waits until the Sprig integration reports ready,
 * and then checks what reached the Sprig object. Sprig is a Kotlin object, so its fields keep
 * their values from one run to the next.
 */
package com.teldaro.segment

import android.util.Log
import com.segment.analytics.Analytics
import com.segment.analytics.Traits
import com.segment.analytics.ValueMap
import com.teldaro.Sprig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SprigIntegrationTest {
    // Runs calls through Segment; returns what onIntegrationReady gets
    private fun run(environment: String = "prod", calls: Analytics.() -> Unit = {}): Any? {
        val app = RuntimeEnvironment.getApplication()
        // Granted first because the Segment builder checks for the INTERNET permission.
        shadowOf(app).grantPermissions("android.permission.INTERNET")
        // Settings take the shape integrations → Sprig → environment.
        val sprig = ValueMap().putValue("Sprig", ValueMap().putValue("environment", environment))
        val analytics = Analytics.Builder(app, "key").use(SprigIntegration.FACTORY).logLevel(Analytics.LogLevel.INFO)
            .defaultProjectSettings(ValueMap().putValue("integrations", sprig)).build()
        var ready: Any? = null
        analytics.apply(calls).onIntegrationReady("Sprig", Analytics.Callback<Any> { ready = it })
        // Polls up to 500 times, 10 ms apart (about 5 s); ready stays null if the callback never
        // fires.
        for (i in 1..500) if (ready == null) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        analytics.shutdown()
        return ready
    }

    @Test
    fun start() {
        val logged = { ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg == "Unable to initialize Sprig" } }
        run("staging")
        // The staging run must come first, because ShadowLog keeps its logs within a test and the
        // later error would make logged() true here too.
        assertEquals("staging" to false, Sprig.environment to logged())
        run("")
        assertEquals("" to true, Sprig.environment to logged())
    }

    @Test
    fun identify() {
        run { identify(Traits().putName("Someone")) }
        assertEquals("", Sprig.userId)
        run { identify("some user") }
        assertEquals("some user", Sprig.userId)
    }

    @Test
    fun track() {
        run { track("Some Event") }
        assertEquals("Some Event", Sprig.events.last())
    }

    @Test
    fun reset() {
        run { identify("some user"); reset() }
        assertNull(Sprig.userId)
    }

    @Test
    fun underlyingInstance() = assertSame(Sprig, run())
}
