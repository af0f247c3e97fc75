package com.bradavo.networkui.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModelProvider
import app.network.error.Result
import app.qos2.QosProfileViewModel
import app.qos2.QosViewModel
import datetime.DateAndTimeFormat
import networkui.recompose.ScheduleDays
import org.junit.After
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

    @After
    fun closed() = Phone.closeAll()

    @Test
    fun defaultOrderIsShownAndSavedInItsNewOrder() {
        val page = Phone.launch(Intent().setClassName(Phone.app, DefaultPriorityActivity::class.java.name))
        val model = ViewModelProvider(page as ComponentActivity)[QosViewModel::class.java]
        val ok = Phone.waitFrames { "Gaming" in screenText(page) }
        assertTrue(model.items.value.toString() + screenText(page), ok)
        model.moveItem(2, 0)
        model.updateQos()
        assertTrue(Phone.waitFrames { ApiStub.store["qos:default"]!!.startsWith("""[{"id":"game"""") })
        assertTrue(Phone.waitFrames { Phone.app.getString(res.R.string.defaultPriorityUpdated) in screenText(page) })
    }

    @Test
    fun devicesArePickedAndSavedOnTheAddDeviceScreen() {
        val page = Phone.launch(Intent("com.bradavo.networksui.ADD_DEVICE_PRIORITIES")
            .putExtra("DEVICE_PRIORITY_DURATION", "0200").putExtra("DEVICE_PRIORITY_IS_PERMANENT", false))
        assertTrue(Phone.waitFrames { "Game Console" in screenText(page) })
        tapTag(page, "add_device_00:00:5e:00:53:11")
        Phone.waitFrames(300) { false }
        tapTag(page, "add_device_save")
        val ok = Phone.waitFrames { "Game Console" in ApiStub.store["qos:device"]!!.substringBefore("currentDevices") }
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
