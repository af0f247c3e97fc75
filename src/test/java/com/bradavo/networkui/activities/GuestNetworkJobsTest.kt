package com.bradavo.networkui.activities

import app.network.error.Result
import app.qos2.SecondaryNetViewModel
import app.qos2.SecondaryNetworkViewModel
import app.qos2.WifiSettingsViewModel
import com.bradavo.calixapp.IBradavoApplication
import datetime.DateAndTimeFormat
import model2.SecondaryNetEntity
import model2.SecondaryNetwSingleResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The guest / secondary Wi-Fi jobs through the app's view models against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class GuestNetworkJobsTest {
    private fun shown(result: Any?) = (if (result is Result.Error) "${result.errorType} ${result.errorDesc}" else "$result") + " " + ApiStub.requests

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
    }

    @Test
    fun aSecondaryNetworkIsAddedAndItsDetailsRead() {
        val add = WifiSettingsViewModel(Phone.app)
        add.initDateTime(Phone.app, DateAndTimeFormat.DashboardConfigBuilder(Phone.app).build())
        add.setUiState(add.getUiState().copy(networkType = 2, ssid = "Guests", wifiPassword = "Guest2024pass", isPasswordEnabled = true))
        add.submitSettings(Phone.app, true)
        val ok = Phone.waitFor { add.secondaryAddResult.value is Result.Success<*> }
        assertTrue(shown(add.secondaryAddResult.value) + add.getUiState(), ok)
        assertTrue("\"ssid\":\"Guests\"" in ApiStub.store["network:secondary:event-1"]!!)

        val details = SecondaryNetworkViewModel(Phone.app)
        details.loadSingleSecondaryNetwork("event-1")
        assertTrue(Phone.waitFor { details.observeSingleNetwork().value is Result.Success<*> })
        assertEquals("Guests", ((details.observeSingleNetwork().value as Result.Success<*>).data as SecondaryNetwSingleResponse).ssid)
    }

    @Test
    fun anEmptyNameIsRefusedWithItsMessage() {
        val add = WifiSettingsViewModel(Phone.app)
        add.setUiState(add.getUiState().copy(networkType = 2, ssid = ""))
        add.submitSettings(Phone.app, true)
        assertTrue(add.getUiState().ssidError.asString(Phone.app).isNotEmpty())
        assertFalse(ApiStub.store.keys.any { it.startsWith("network:secondary:") })
    }

    @Test
    fun aSecondaryNetworkIsRenamedAndDeleted() {
        ApiStub.store["network:secondary:event-7"] = """{"eventId":"event-7","eventName":"Kids","ssid":"Kids","password":"Kids2024pass","encryptionType":3,"type":2,"isolated":true,"isIndefinite":true,"status":"Up"}"""
        val edit = SecondaryNetViewModel(Phone.app)
        val entity = SecondaryNetEntity(ssid = "Kids", password = "Kids2024pass", encryptionType = 3, type = 2, eventId = "event-7", isIndefinite = true)
        edit.loadSecondaryNetwork(entity, DateAndTimeFormat.DashboardConfigBuilder(Phone.app).build(), Phone.app)
        edit.applyDefaults()
        edit.setSsidName("Homework")
        edit.updateSecondary(Phone.app)
        val ok = Phone.waitFor { "\"ssid\":\"Homework\"" in ApiStub.store["network:secondary:event-7"].orEmpty() }
        assertTrue(shown(edit.getUpdateFlow().value), ok)
        edit.deleteSecondary("event-7")
        assertTrue(Phone.waitFor { ApiStub.store["network:secondary:event-7"] == null })
    }
}
