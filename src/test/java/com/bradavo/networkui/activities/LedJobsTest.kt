package com.bradavo.networkui.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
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
    private fun shown(result: Any?) = (if (result is app.network.error.Result.Error) "${result.errorType} ${result.errorDesc}" else "$result") + " " + ApiStub.requests

    @Before
    fun signedIn() {
        signIn()
    }

    @Test
    fun theLedIsTurnedOnAndTheScreenSaysSo() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.LED_ON_OFF").putExtra("LED_ON_OFF", false))
        val model = ViewModelProvider(screen as ComponentActivity)[LedSwitchViewModel::class.java]
        // The user flips the LED switch.
        nodesWith(screen, SemanticsProperties.ToggleableState).first().config[SemanticsActions.OnClick].action!!()
        val ok = Phone.waitFor { Phone.app.getString(Strings.ledUpdateSuccess) in screenText(screen) }
        assertTrue(shown(model.getOnOffFlow().value), ok)
        assertEquals("true", ApiStub.store["led:router-1"])
    }

    @Test
    fun theBrightnessIsSetAndTheScreenSaysSo() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.LED_BRIGHTNESS").putExtra("ROUTER_ID", "router-1").putExtra("BRIGHTNESS", "70"))
        val model = ViewModelProvider(screen as ComponentActivity)[LedBrightnessViewModel::class.java]
        // The user drags the slider to 30%: each position of the slider is one of the 11 values 0..10.
        nodesWith(screen, SemanticsProperties.ProgressBarRangeInfo).first().config[SemanticsActions.SetProgress].action!!(3f)
        val ok = Phone.waitFor { Phone.app.getString(Strings.brightnessSavedMessage) in screenText(screen) }
        assertTrue(shown(model.getBrightnessFlow().value), ok)
        assertEquals("30", ApiStub.store["led:brightness:router-1"])
    }
}
