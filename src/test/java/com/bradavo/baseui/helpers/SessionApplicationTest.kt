package com.bradavo.baseui.helpers

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The session window that the router-check collectors open and SettingUiModel reads. */
@RunWith(RobolectricTestRunner::class)
// instrumented, so that its System.currentTimeMillis follows Robolectric's clock
@Config(instrumentedPackages = ["com.bradavo.baseui.helpers"])
class SessionApplicationTest {

    @Test
    fun windowHoldsWhileShorterThanGivenSecondsAndIsSharedByInstances() {
        SessionApplication().markSessionStart()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        assertTrue(SessionApplication().isWithinSessionWindow(60))
        // once the window has passed, the start is cleared for later calls too
        assertFalse(SessionApplication().isWithinSessionWindow(10))
        assertFalse(SessionApplication().isWithinSessionWindow(60))
    }

    @Test
    fun startIsDroppedAfterSixMinutesWhateverTheWindow() {
        SessionApplication().markSessionStart()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(361))
        assertFalse(SessionApplication().isWithinSessionWindow(10_000))
    }

    @Test
    fun clearedSessionIsOutsideEveryWindow() {
        SessionApplication().apply { markSessionStart(); clearSessionStart() }
        assertFalse(SessionApplication().isWithinSessionWindow(10_000))
    }
}
