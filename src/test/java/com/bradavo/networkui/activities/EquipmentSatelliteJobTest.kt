package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.SemanticsActions
import com.bradavo.calixapp.IBradavoApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts

/**
 * A satellite whose setup is pending is removed from the equipment page; a healthy one offers no
 * removal, and an expired one's notice retries its setup instead of removing it. Home's reboot sheet lists
 * the healthy routers only, from a router map cached from test to test; the page of a satellite in any state
 * opens from the equipment list of My Network in the build without the redesign.
 */
@RunWith(RobolectricTestRunner::class)
class EquipmentSatelliteJobTest {
    private val mac = "00:00:5e:00:53:02"

    @After
    fun closed() {
        Phone.closeAll()
        withEndlessFrameLoops()
        ApiStub.store.remove("router:status:router-2")
        ApiStub.store.remove("satellite:deleted:$mac")
    }

    @Before
    fun signedIn() {
        signIn()
        // The SSO build: the page reads the equipment from the router map endpoints.
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
    }

    @Test
    fun aPendingSatelliteIsRemovedAfterConfirming() {
        ApiStub.store["router:status:router-2"] = "PENDING"
        val screen = equipmentFromMyNetwork("Office Satellite")
        val remove = Phone.app.getString(networkui.R.string.delete_title)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { remove in screenText(screen) })
        // The user taps remove, then confirms in the popup.
        tapLabel(screen, remove)
        val confirm = Phone.app.getString(com.jalrizo.smarthome.R.string.delete_button_text)
        assertTrue(screenText(screen).toString(), Phone.waitFrames { confirm in screenText(screen) })
        tapLabel(screen, confirm)
        val ok = Phone.waitFrames { ApiStub.store["satellite:deleted:$mac"] == "true" }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", ok)
        assertTrue(screenText(screen).toString(), Phone.waitFrames { Phone.app.getString(resources.Strings.successMessage) in screenText(screen) })
    }

    @Test
    fun aHealthySatelliteOffersNoRemove() {
        val before = ApiStub.requests.size
        val screen = equipmentFromMyNetwork("Office Satellite")
        // Its details are shown with the edit action, and no remove button.
        val edit = Phone.app.getString(networkui.R.string.top_bar_action)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames {
            "FSAN-2" in screenText(screen) && edit in screenText(screen) && ApiStub.requests.drop(before).any { "satellite/get" in it } })
        Phone.waitFrames(1_000) { false }
        assertTrue(screenText(screen).toString(), Phone.app.getString(networkui.R.string.delete_title) !in screenText(screen))
    }

    @Test
    fun anExpiredSatelliteIsRetriedNotRemovedFromItsNotice() {
        ApiStub.store["router:status:router-2"] = "EXPIRED"
        val screen = equipmentFromMyNetwork("Office Satellite")
        val details = Phone.app.getString(uitoolkit.R.string.details_button)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { details in screenText(screen) })
        // The user taps the expired satellite's notice button: its setup starts again.
        nodesWith(screen, SemanticsActions.OnClick).first { details in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        val ok = Phone.waitFrames { ApiStub.store["router:status:router-2"] == "PENDING" }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", ok)
        assertTrue(ApiStub.requests.toString(), ApiStub.store["satellite:deleted:$mac"] == null)
    }

    @Test
    fun havingIssuesWithAPendingSatelliteOpensItsPopup() {
        ApiStub.store["router:status:router-2"] = "PENDING"
        val screen = equipmentFromMyNetwork("Office Satellite")
        val action = Phone.app.getString(uitoolkit.R.string.action_link)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { action in screenText(screen) })
        // The user taps the pending satellite's alert action.
        tapLabel(screen, action)
        val ok = Phone.waitFrames { Phone.app.getString(ui.R.string.having_issue_popup_title) in screenText(screen) }
        assertTrue(screenText(screen).toString(), ok)
    }
}
