package com.bradavo.networkui.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardRouterMapModel
import model.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The router LED jobs through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class LedJobsTest {

    @Before
    fun signedIn() {
        signIn()
        val app = Phone.app as IBradavoApplication
        app.runtimeState.putBoolean("NETWORK_CURRENT_STATE", true)
        // The router map the dashboard keeps; the LED screen switches the first router.
        app.runtimeState.putObject("ROUTER_MAP", DashboardRouterMapModel(listOf(Router(routerId = "router-1"))))
    }

    private fun page(name: String) = Intent().setClassName(Phone.app, "com.bradavo.networkui.activities.$name")

    @Test
    fun theLedIsTurnedOnAndTheScreenSaysSo() {
        val screen = Phone.launch(page("LedOnOffActivity").putExtra("LED_ON_OFF", false))
        ViewModelProvider(screen as ComponentActivity)[LedSwitchViewModel::class.java].setLedOnOff("router-1", true)
        assertTrue(Phone.waitFor { Phone.app.getString(Strings.ledUpdateSuccess) in Phone.visibleText(screen) })
        assertEquals("true", ApiStub.store["led:router-1"])
    }

    @Test
    fun theBrightnessIsSetAndTheScreenSaysSo() {
        val screen = Phone.launch(page("LedBrightnessActivity").putExtra("ROUTER_ID", "router-1").putExtra("BRIGHTNESS", "70"))
        ViewModelProvider(screen as ComponentActivity)[LedBrightnessViewModel::class.java].setBrightness("router-1", 4f)
        assertTrue(Phone.waitFor { Phone.app.getString(Strings.brightnessSavedMessage) in Phone.visibleText(screen) })
        assertEquals("40", ApiStub.store["led:brightness:router-1"])
    }
}
