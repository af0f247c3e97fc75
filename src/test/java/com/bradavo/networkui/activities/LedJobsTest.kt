package com.bradavo.networkui.activities

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
import com.bradavo.calixapp.IBradavoApplication
import org.junit.After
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

/** The router LED jobs through their screens, as the equipment page opens them, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class LedJobsTest {
    private fun shown(result: Any?) = (if (result is app.network.error.Result.Error) "${result.errorType} ${result.errorDesc}" else "$result") + " " + ApiStub.requests

    @Before
    fun signedIn() {
        signIn()
        // The SSO build: the equipment page reads the router's LED from the router map endpoints.
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
    }

    @After
    fun closed() {
        Phone.closeAll()
        withEndlessFrameLoops()
    }

    // The gateway's equipment page, once it shows the router's LED state and brightness; the user taps [row].
    private fun openFromEquipmentPage(row: Int, action: String): Activity {
        val page = equipmentFromHome()
        val brightness = (ApiStub.store["led:brightness:router-1"] ?: "70") + "%"
        assertTrue("${screenText(page)} ${ApiStub.requests}", Phone.waitFrames { brightness in screenText(page) })
        tapLabel(page, Phone.app.getString(row))
        val intent = Phone.started(action)
        assertTrue(screenText(page).toString(), intent != null)
        return Phone.launch(intent!!)
    }

    @Test
    fun theLedIsTurnedOnAndTheScreenSaysSo() {
        val screen = openFromEquipmentPage(networkui.R.string.status_row_title, "com.bradavo.networksui.LED_ON_OFF")
        val model = ViewModelProvider(screen as ComponentActivity)[LedSwitchViewModel::class.java]
        // The user flips the LED switch.
        nodesWith(screen, SemanticsProperties.ToggleableState).first().config[SemanticsActions.OnClick].action!!()
        val ok = Phone.waitFor { Phone.app.getString(Strings.ledUpdateSuccess) in screenText(screen) }
        assertTrue(shown(model.getOnOffFlow().value), ok)
        assertEquals("true", ApiStub.store["led:router-1"])
    }

    @Test
    fun theBrightnessIsSetAndTheScreenSaysSo() {
        val screen = openFromEquipmentPage(networkui.R.string.percent_row_title, "com.bradavo.networksui.LED_BRIGHTNESS")
        val model = ViewModelProvider(screen as ComponentActivity)[LedBrightnessViewModel::class.java]
        // The user drags the slider to 30%: each position of the slider is one of the 11 values 0..10.
        nodesWith(screen, SemanticsProperties.ProgressBarRangeInfo).first().config[SemanticsActions.SetProgress].action!!(3f)
        val ok = Phone.waitFor { Phone.app.getString(Strings.brightnessSavedMessage) in screenText(screen) }
        assertTrue(shown(model.getBrightnessFlow().value), ok)
        assertEquals("30", ApiStub.store["led:brightness:router-1"])
    }
}
