package com.bradavo.networkui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import model.Router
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
 * Job 14: a satellite whose setup is pending is removed from the equipment page; a healthy one offers no
 * removal, and an expired one's notice retries its setup instead of removing it.
 */
@RunWith(RobolectricTestRunner::class)
class EquipmentSatelliteJobTest {
    private val mac = "00:00:5e:00:53:02"

    @After
    fun closed() {
        Phone.closeAll()
        ApiStub.store.remove("router:status:router-2")
        ApiStub.store.remove("satellite:deleted:$mac")
    }

    @Before
    fun signedIn() {
        signIn()
        val app = Phone.app as IBradavoApplication
        // The SSO build: the page reads the equipment from the router map endpoints.
        app.configurations.addBoolConfig("sso_login", true)
        // What the dashboard keeps before My Network opens the page: the features and the router map.
        app.runtimeState.putObject("FEATURES", DashboardAvailabilityModel(reboot = true))
        app.runtimeState.putObject("ROUTER_MAP",
            DashboardRouterMapModel(listOf(Router(routerId = "router-1", routerName = "Living Room Router"))))
    }

    @Test
    fun aPendingSatelliteIsRemovedAfterConfirming() {
        ApiStub.store["router:status:router-2"] = "PENDING"
        val screen = Phone.launch(Intent("com.bradavo.networksui.VIEW_EQUIPMENT")
            .putExtra("ROUTER_ID", "router-2").putExtra("ROUTER_MAC", mac))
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
        val screen = Phone.launch(Intent("com.bradavo.networksui.VIEW_EQUIPMENT")
            .putExtra("ROUTER_ID", "router-2").putExtra("ROUTER_MAC", mac))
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
        val screen = Phone.launch(Intent("com.bradavo.networksui.VIEW_EQUIPMENT")
            .putExtra("ROUTER_ID", "router-2").putExtra("ROUTER_MAC", mac))
        val details = Phone.app.getString(uitoolkit.R.string.details_button)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { details in screenText(screen) })
        // The user taps the expired satellite's notice button: its setup starts again.
        nodesWith(screen, SemanticsActions.OnClick).first { details in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        val ok = Phone.waitFrames { ApiStub.store["router:status:router-2"] == "PENDING" }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", ok)
        assertTrue(ApiStub.requests.toString(), ApiStub.store["satellite:deleted:$mac"] == null)
    }
}
