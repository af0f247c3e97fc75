package com.bradavo.home.activities

import android.content.Intent
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The app-alive heartbeat of the home page is sent again only when something changed or its interval passed. */
@RunWith(RobolectricTestRunner::class)
class HomeHeartbeatJobsTest {

    @After
    fun close() = Phone.closeAll()

    @Test
    fun anUnchangedAppSendsNoSecondHeartbeat() {
        Phone.app
        // The sign-in ends on Home, which sends the heartbeat.
        signIn()
        assertTrue(Phone.waitFrames { ApiStub.store["home/heartbeat"] != null })
        // The sent heartbeat is kept (read from a worker thread, as Phone writes the store).
        val store = (Phone.app as IBradavoApplication).keyValueStore
        assertTrue(Phone.waitFrames { runBlocking(Dispatchers.IO) { withTimeoutOrNull(1_000) { store.getLong("HEART_BEAT_HOURS") } ?: 0L } > 0L })
        Phone.closeAll()
        ApiStub.store.remove("home/heartbeat")
        val home = Phone.launch(Intent("com.bradavo.home.HOME_PAGE"))
        assertTrue(Phone.waitFrames { "Pat" in Phone.visibleText(home) })
        assertFalse(Phone.waitFrames(3_000) { ApiStub.store["home/heartbeat"] != null })
    }
}
