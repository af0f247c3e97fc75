package com.bradavo.thingsui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.signIn

/** A thing's details screen (THINGS_DETAILS_PAGE, from its row of the things list): its name, and pausing and resuming its internet with the switch. */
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
        // The things list, then the tablet's row, which opens its details on the SSO build (the variant's setting).
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
        val list = Phone.launch(Intent("com.bradavo.thingsui.THINGS_PAGE"))
        assertTrue(Phone.waitFrames { nodes(list).any { "Tablet" in ownTexts(it) } })
        clickNearest(nodes(list).first { "Tablet" in ownTexts(it) })
        val screen = Phone.follow(list)
        assertTrue(screen is ThingsDetailsActivity)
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
