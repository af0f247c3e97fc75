package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import appresources.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The equipment jobs through the equipment page, as Home's reboot sheet opens it, against the API stand-in (without SSO: the router's device info). */
@RunWith(RobolectricTestRunner::class)
class EquipmentJobsTest {
    private var savedName: String? = null

    @Before
    fun signedIn() {
        signIn()
        savedName = ApiStub.store["router:name:router-1"]
    }

    @After
    fun closed() {
        Phone.closeAll()
        withEndlessFrameLoops()
        ApiStub.store.remove("router:status:router-2")
        // The router keeps the name the other screens' tests expect.
        savedName?.let { ApiStub.store["router:name:router-1"] = it } ?: ApiStub.store.remove("router:name:router-1")
    }

    private fun openRouter(name: String? = null) = equipmentFromHome(name)

    @Test
    fun theEquipmentPageShowsTheRouter() {
        val screen = openRouter()
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { "SN-router-1" in screenText(screen) })
    }

    @Test
    fun theRouterIsRenamedFromItsEditPopup() {
        val screen = openRouter()
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { "SN-router-1" in screenText(screen) })
        // The user opens the edit popup from the top bar, types the new name and submits it.
        tapLabel(screen, Phone.app.getString(R.string.top_bar_action))
        val name = { dialogNodes().firstOrNull { SemanticsProperties.EditableText in it.config } }
        assertTrue(screenText(screen).toString(), Phone.waitFrames { name() != null })
        name()!!.config[SemanticsActions.SetText].action!!(AnnotatedString("Hallway Router"))
        Phone.waitFrames(300) { false }
        tapLabel(screen, Phone.app.getString(resources.Strings.submit_popup_message_1))
        val ok = Phone.waitFrames { ApiStub.store["router:name:router-1"] == "Hallway Router" }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", ok)
        assertTrue(screenText(screen).toString(), Phone.waitFrames { Phone.app.getString(resources.Strings.successMessage) in screenText(screen) })
        // Opened again from Home, where the router has its new name, the page shows it.
        Phone.closeAll()
        val again = openRouter("Hallway Router")
        assertTrue("${screenText(again)} ${ApiStub.requests}", Phone.waitFrames { "Hallway Router" in screenText(again) })
    }

    @Test
    fun aBlankRouterNameIsRefusedWithItsMessage() {
        val screen = openRouter()
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { "SN-router-1" in screenText(screen) })
        tapLabel(screen, Phone.app.getString(R.string.top_bar_action))
        val name = { dialogNodes().firstOrNull { SemanticsProperties.EditableText in it.config } }
        assertTrue(screenText(screen).toString(), Phone.waitFrames { name() != null })
        // The user clears the name and submits.
        name()!!.config[SemanticsActions.SetText].action!!(AnnotatedString(""))
        Phone.waitFrames(300) { false }
        tapLabel(screen, Phone.app.getString(resources.Strings.submit_popup_message_1))
        val shown = Phone.waitFrames { Phone.app.getString(resources.Strings.textInputBlank) in screenText(screen) }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", shown)
        assertTrue(ApiStub.requests.toString(), ApiStub.requests.none { "router/update/name" in it })
    }

    @Test
    fun theRouterIsRebootedAfterConfirming() {
        ApiStub.store.remove("reboot:router-1")
        val screen = openRouter()
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { "SN-router-1" in screenText(screen) })
        // The user taps reboot, then confirms in the reboot sheet.
        tapLabel(screen, Phone.app.getString(R.string.reboot_title))
        assertTrue(screenText(screen).toString(), Phone.waitFrames { Phone.app.getString(app.res.dimens.StringIds.rebootButtonLabel) in screenText(screen) })
        tapLabel(screen, Phone.app.getString(app.res.dimens.StringIds.rebootButtonLabel))
        val ok = Phone.waitFrames { ApiStub.store["reboot:router-1"] == "requested" }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", ok)
    }

    @Test
    fun theAdditionalDetailsOfTheRouterAreShown() {
        val screen = openRouter()
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { "SN-router-1" in screenText(screen) })
        // The user taps the info row and lands on the additional details page.
        tapLabel(screen, Phone.app.getString(R.string.info_row_title))
        val details = Phone.follow(screen)
        assertTrue(details.javaClass.name, details is ViewEquipmentAdditionalDetailsActivity)
        // Its first row: the device name, the serial number of the Apigee device info.
        val ok = Phone.waitFrames { "SN-router-1" in screenText(details) }
        assertTrue("${screenText(details)} ${ApiStub.requests}", ok)
    }
}
