package com.bradavo.networkui.activities

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsProperties
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.compose.runtime.mutableStateListOf
import app.network.error.Result
import app.qos2.QosProfileViewModel
import datetime.DateAndTimeFormat
import networkui.recompose.ScheduleDays
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The priorities (QoS) jobs through the app's screens and view models against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PrioritiesJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @Test
    fun defaultOrderIsShownAndSavedInItsNewOrder() {
        val page = Phone.launch(Intent().setClassName(Phone.app, DefaultPriorityActivity::class.java.name))
        assertTrue(screenText(page).toString(), Phone.waitFor { "Gaming" in screenText(page) })
        // The user long-presses the third row (Gaming) and drags it up two rows, to the top.
        val row = nodesWith(page, SemanticsProperties.TestTag).first { it.config[SemanticsProperties.TestTag] == "priority_2" }.boundsInWindow
        val x = row.center.x
        var y = row.center.y
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int) = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0)
            .also { page.window.decorView.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN)
        // The long press: its timeout runs on the real clock, its end on the main looper.
        Thread.sleep(800)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        repeat(8) {
            y -= 2 * 56 * page.resources.displayMetrics.density / 8
            touch(MotionEvent.ACTION_MOVE)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        touch(MotionEvent.ACTION_UP)
        assertTrue(ApiStub.store["qos:default"], Phone.waitFor { ApiStub.store["qos:default"]!!.startsWith("""[{"id":"game"""") })
        assertTrue(Phone.waitFor { Phone.app.getString(res.R.string.defaultPriorityUpdated) in screenText(page) })
    }

    @Test
    fun devicesArePickedAndSavedOnTheAddDeviceScreen() {
        val page = Phone.launch(Intent("com.bradavo.networksui.ADD_DEVICE_PRIORITIES")
            .putExtra("DEVICE_PRIORITY_DURATION", "0200").putExtra("DEVICE_PRIORITY_IS_PERMANENT", false))
        assertTrue(Phone.waitFor { "Game Console" in screenText(page) })
        tapTag(page, "add_device_00:00:5e:00:53:11")
        Phone.waitFor(300) { false }
        tapTag(page, "add_device_save")
        val ok = Phone.waitFor { "Game Console" in ApiStub.store["qos:device"]!!.substringBefore("currentDevices") }
        assertTrue(screenText(page).toString() + ApiStub.store["qos:device"], ok)
        assertTrue("\"0200\"" in ApiStub.store["qos:device"]!!)
    }

    // Creating and deleting a schedule run on its screen (ScheduledPriorityJobsTest); here the rule that a
    // schedule needs a name.
    @Test
    fun aScheduledPriorityNeedsAName() {
        val model = QosProfileViewModel(Phone.app)
        val days = mutableStateListOf(ScheduleDays("Monday", "1", isClicked = true))
        model.setMainState(model.getMainState().copy(name = "", startTime = "08:00", endTime = "10:00"))
        model.initialize(DateAndTimeFormat(true), days, Phone.app)
        assertTrue(model.observeValidationState().value is Result.Error)
    }
}
