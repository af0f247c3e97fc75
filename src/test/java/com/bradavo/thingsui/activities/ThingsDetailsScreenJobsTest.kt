package com.bradavo.thingsui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn

/** A thing's details screen (THINGS_DETAILS_PAGE): its name, and pausing and resuming its internet with the switch. */
@RunWith(RobolectricTestRunner::class)
class ThingsDetailsScreenJobsTest {

    @Before
    fun signedIn() {
        Phone.app
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        signIn()
    }

    @Test
    fun theDetailsShowTheThingAndTheSwitchPausesAndResumesIt() {
        val screen = Phone.launch(Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE").putExtra("DEVICE_ID", "dev-1"))
        assertTrue(Phone.waitFor { "Tablet" in Phone.visibleText(screen) })
        // The user flips the internet access switch.
        switch(screen).config[SemanticsActions.OnClick].action!!()
        assertTrue(ApiStub.store["things:dev-1"], Phone.waitFor { "\"isBlocked\":true" in ApiStub.store["things:dev-1"]!! })
        // Flipped back, the thing is online again.
        assertTrue(Phone.waitFor { switch(screen).config[SemanticsProperties.ToggleableState] == ToggleableState.Off })
        switch(screen).config[SemanticsActions.OnClick].action!!()
        assertTrue(ApiStub.store["things:dev-1"], Phone.waitFor { "\"isBlocked\":false" in ApiStub.store["things:dev-1"]!! })
    }

    private fun switch(activity: Activity) = nodes(activity).first { SemanticsProperties.ToggleableState in it.config }
}
