package validation2

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The session-age rule Splash uses to decide whether a saved sign-in has expired. */
class SessionAgeTest {
    private val hour = 3_600_000L

    @Test
    fun expiresOnlyAfterAFullHourForTheFlaggedDevice() {
        assertTrue(isOlderThanHour(true, 1_000L, 1_000L + hour))
        assertFalse(isOlderThanHour(true, 1_000L, 1_000L + hour - 1))
        assertFalse(isOlderThanHour(false, 1_000L, 1_000L + 5 * hour))
    }

    @Test
    fun unsetLoginTimeNeverExpires() {
        assertFalse(isOlderThanHour(true, -1L, 10 * hour))
    }
}
