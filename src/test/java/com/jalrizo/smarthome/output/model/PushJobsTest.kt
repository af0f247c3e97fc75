package com.jalrizo.smarthome.output.model

import android.app.NotificationManager
import android.content.Context
import app.alerts.AlertsViewModel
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
        signIn()
        Phone.startProcessLifecycle()
    }

    @After
    fun close() = Phone.closeAll()

    private fun push() = RemoteMessage.Builder("sender@fcm.googleapis.com")
        .addData("title", "New device joined")
        .addData("message", "A new device joined your network")
        .addData("notif_id", "alert-2")
        .addData("category", "STATION_NEW")
        .build()

    @Test
    fun aPushShowsANotificationAndReportsItReceived() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push())
        val posted = shadowOf(Phone.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(posted.any { shadowOf(it).contentTitle == "New device joined" })
        assertTrue(Phone.waitFor { ApiStub.store["notification/event/alert-2_RECEIVED"] != null })
    }

    @Test
    fun tappingTheNotificationOpensTheAppAndReportsTheClick() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push())
        val posted = shadowOf(Phone.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        val tap = shadowOf(posted.first { shadowOf(it).contentTitle == "New device joined" }.contentIntent).savedIntent
        assertEquals("alert-2", tap.getStringExtra("notifiedId"))
        Phone.follow(Phone.launch(tap))
        assertTrue(Phone.waitFor { ApiStub.store["notification/event/alert-2_NOTIFICATION_CLICKED"] != null })
    }

    @Test
    fun aCampaignViewIsReported() {
        AlertsViewModel(Phone.app).sendNotificationEvent("promo-1", "VIEWED", true, true)
        assertTrue(Phone.waitFor { ApiStub.store["notification/event/promo-1_VIEWED"] != null })
    }
}
