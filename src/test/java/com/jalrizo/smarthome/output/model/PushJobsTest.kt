package com.jalrizo.smarthome.output.model

import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkManager
import app.di5.ServiceLocator
import app.events.EventApi
import app.events.EventHandler
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.runBlocking
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** A push handed to the app's messaging service as Firebase would, the tap on it, and its events. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    @Before
    fun signedIn() {
        // The process lifecycle follows every screen, the sign-in's ones included.
        Phone.startProcessLifecycle()
        signIn()
    }

    @After
    fun close() = Phone.closeAll()

    private fun push() = RemoteMessage.Builder("sender@fcm.googleapis.com")
        .addData("title", "New device joined")
        .addData("message", "A new device joined your network")
        .addData("notif_id", "alert-2")
        .addData("category", "STATION_NEW")
        .addData("url", "https://example.com/new-device")
        .build()

    @Test
    fun aPushShowsANotificationAndReportsItReceived() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push())
        val posted = shadowOf(Phone.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(posted.any { shadowOf(it).contentTitle == "New device joined" })
        // the report waits in WorkManager for a network; the kept event is sent by the app's resend
        val work = WorkManager.getInstance(Phone.app).getWorkInfosByTag(NotificationEventWorker::class.java.name).get()
        assertTrue(work.isNotEmpty())
        assertTrue(Phone.waitFor {
            runBlocking { EventApi.checkPending(EventHandler(Phone.app as IBradavoApplication, ServiceLocator.getNotificationService())) }
            ApiStub.store["notification/event/alert-2_RECEIVED"] != null
        })
    }

    @Test
    fun tappingTheNotificationOpensTheAppAndReportsTheClick() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push())
        val posted = shadowOf(Phone.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        val tap = shadowOf(posted.first { shadowOf(it).contentTitle == "New device joined" }.contentIntent).savedIntent
        assertEquals("alert-2", tap.getStringExtra("notifiedId"))
        // the push names the alerts page: the tap opens it, and the push's link opens over it
        assertTrue(Phone.follow(Phone.launch(tap)) is com.bradavo.alertsui.activities.AlertsActivity)
        assertEquals("https://example.com/new-device", Phone.notInBuild?.dataString)
        assertTrue(Phone.waitFor { ApiStub.store["notification/event/alert-2_NOTIFICATION_CLICKED"] != null })
    }
}
