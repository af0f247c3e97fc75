/*
 * Saves a RECEIVED event for n-1 through EventApi, starts the process lifecycle and launches the
 * launcher. It then waits up to 12 seconds for a key beginning with notification/event/n-1 in
 * ApiStub.store.
 */
package com.jalrizo.smarthome.main

import alerts.model.NotificationEventModel
import app.di5.ServiceLocator
import app.events.EventApi
import app.events.EventHandler
import app.events.EventType
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The app comes to the foreground: five seconds later the pending notification events are sent. */
@RunWith(RobolectricTestRunner::class)
class ForegroundEventCheckTest {

    /**
     * Destroying the launched screens sends the process to the background, so no activity is left
     * running after the test.
     */
    @After
    fun toBackground() = Phone.closeAll()

    @Test
    fun pendingEventIsSentAfterTheAppComesToTheForeground() {
        signIn()
        val handler = EventHandler(Phone.app as IBradavoApplication, ServiceLocator.getNotificationRepository())
        val event = NotificationEventModel(notifyId = "n-1", action = "RECEIVED", timestamp = System.currentTimeMillis())
        runBlocking { EventApi.save(handler, event, EventType.RECEIVED) }

        // Without the startup provider, nothing follows activity starts, and the launch below
        // would not count as a return to the foreground.
        Phone.startProcessLifecycle()
        Phone.launchLauncher()
        // Twelve seconds leaves room past the five-second delay, and any key that begins with the
        // event's id counts.
        val sent = Phone.waitFor(12_000) { ApiStub.store.keys.any { it.startsWith("notification/event/n-1") } }
        assertTrue(sent)
    }
}
