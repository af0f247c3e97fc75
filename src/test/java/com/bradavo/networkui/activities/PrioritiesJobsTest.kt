package com.bradavo.networkui.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModelProvider
import app.network.error.Result
import app.qos2.DeviceViewModel
import app.qos2.DeviceViewModel2
import app.qos2.QosProfileViewModel
import app.qos2.QosViewModel
import app.qos2.QosViewModel2
import com.bradavo.calixapp.IBradavoApplication
import datetime.DateAndTimeFormat
import networkui.recompose.ScheduleDays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priorities.model.PrioritiesSummaryModel
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The priorities (QoS) jobs through the app's screens and view models against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PrioritiesJobsTest {
    private fun shown(result: Any?) = (if (result is Result.Error) "${result.errorType} ${result.errorDesc}" else "$result") + " " + ApiStub.requests

    @Before
    fun signedIn() {
        signIn()
    }

    @Test
    fun smartPrioritiesTurnOnAndTheSummaryShowsIt() {
        val model = QosViewModel2(Phone.app)
        model.setQosActive(true)
        assertTrue(Phone.waitFor { model.getActivateFlow().value is Result.Success<*> })
        assertEquals("true", ApiStub.store["qos:on"])
        model.fetchSummary()
        assertTrue(Phone.waitFor { model.getSummaryFlow().value is Result.Success<*> })
        assertTrue(((model.getSummaryFlow().value as Result.Success<*>).data as PrioritiesSummaryModel).isQoSOn)
    }

    @Test
    fun defaultOrderIsShownAndSavedInItsNewOrder() {
        val page = Phone.launch(Intent().setClassName(Phone.app, DefaultPriorityActivity::class.java.name))
        val model = ViewModelProvider(page as ComponentActivity)[QosViewModel::class.java]
        val ok = Phone.waitFor { "Gaming" in screenText(page) }
        assertTrue(model.items.value.toString() + screenText(page), ok)
        model.moveItem(2, 0)
        model.updateQos()
        assertTrue(Phone.waitFor { ApiStub.store["qos:default"]!!.startsWith("""[{"id":"game"""") })
        assertTrue(Phone.waitFor { Phone.app.getString(res.R.string.defaultPriorityUpdated) in screenText(page) })
    }

    @Test
    fun aDeviceIsPrioritisedAndRemoved() {
        val add = DeviceViewModel(Phone.app)
        add.submitDeviceEdit()
        assertTrue(Phone.waitFor { add.editStateFlow.value is Result.Success<*> })
        add.devicePriorityState.value = (add.editStateFlow.value as Result.Success).data
        add.addSelectedDevice(add.devicePriorityState.value!!.currentDevices!!.first())
        add.setDuration("0130")
        add.submitSelectedDevices()
        val ok = Phone.waitFor { "\"0130\"" in ApiStub.store["qos:device"]!! }
        assertTrue(shown(add.updateStateFlow.value), ok)
        val edit = DeviceViewModel2(Phone.app)
        edit.removeDevice("00:00:5e:00:53:10")
        assertTrue(ApiStub.store["qos:device"] + ApiStub.requests, Phone.waitFor { "Laptop" !in ApiStub.store["qos:device"]!!.substringBefore("currentDevices") })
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
