package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/**
 * The rule of the guest / secondary Wi-Fi form that a network needs a name. Adding, editing and deleting
 * run through the screens (MyNetworkPageJobsTest, AddNetworkScreenJobTest, SecondaryNetworkScreensJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class GuestNetworkJobsTest {
    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
    }

    @Test
    fun anEmptyNameIsRefusedWithItsMessage() {
        val add = WifiSettingsViewModel(Phone.app)
        add.setUiState(add.getUiState().copy(networkType = 2, ssid = ""))
        add.submitSettings(Phone.app, true)
        assertTrue(add.getUiState().ssidError.asString(Phone.app).isNotEmpty())
        assertFalse(ApiStub.store.keys.any { it.startsWith("network:secondary:") })
    }
}
