package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import app.res.dimens.StringIds
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.calixapp.IBradavoApplication
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** The router service jobs (global service, Wi-Fi roaming, router services, Servify) through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class RouterServicesJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    // A screen left open keeps its animations scheduled for the next test's frames.
    @After
    fun closed() {
        Phone.closeAll()
        withEndlessFrameLoops()
    }

    @Test
    fun theServifyContractIsShown() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.SERVIFY_PAGE")
            .putExtra("servifyRefId", "user-7").putExtra("servifyRefEmail", "someone@example.com"))
        val ok = Phone.waitFor { "Home Tech Protection Plan" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
        // The contract is fetched once, not again after each answer.
        Phone.waitFor(1000) { false }
        assertEquals(1, ApiStub.requests.count { "servify/contract" in it })
    }

    @Test
    fun anInstalledGlobalServiceIsTurnedOffFromItsRowOnConfirm() {
        // The user installs the router's security app from the services sheet of Settings.
        val settings = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
        tapWhenShown(settings, settings.getString(com.jalrizo.smarthome.R.string.settings_services))
        val name = settings.getString(StringIds.ciesFallbackName)
        assertTrue(allTexts(settings).toString(), Phone.waitFrames { name in allTexts(settings) })
        windowNodes(settings.window.decorView).let { rows -> rows.drop(rows.indexOfFirst { name in ownTexts(it) }) }
            .first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        tapWhenShown(settings, settings.getString(StringIds.confirm))
        assertTrue(ApiStub.requests.toString(), Phone.waitFor { ApiStub.store["app:app-cies:router-1"] == "installed" })
        Phone.closeAll()
        // Home, opened again, loads the dashboard that says so.
        Phone.launch(Intent("com.bradavo.home.HOME_PAGE"))
        assertTrue(Phone.waitFor { ((Phone.app as IBradavoApplication).getCache().read("DASHBOARD") as? DashboardResponseModel)?.ciesInstalled == true })
        Phone.closeAll()
        // My Network lists it under its services tab, which the SSO build without the redesign draws (as building
        // that variant); its page animates without end.
        withoutEndlessFrameLoops()
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
        val network = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        tapWhenShown(network, network.getString(Strings.servicesTab))
        tapWhenShown(network, "CIES")
        val screen = Phone.follow(network)
        assertTrue(screen.javaClass.name, screen is GlobalServiceActivity)
        val switch = { nodesWith(screen, SemanticsProperties.ToggleableState).firstOrNull() }
        assertTrue(screenText(screen).toString(), Phone.waitFor { switch()?.config?.get(SemanticsProperties.ToggleableState) == ToggleableState.On && dialogNodes().isEmpty() })
        // The user turns the service off and confirms.
        switch()!!.config[SemanticsActions.OnClick].action!!()
        val confirm = Phone.app.getString(Strings.confirmButton)
        assertTrue(screenText(screen).toString() + ApiStub.requests, Phone.waitFor { confirm in screenText(screen) })
        tapLabel(screen, confirm)
        val done = "CIES " + Phone.app.getString(Strings.uninstallSuccessSuffix)
        assertTrue(screenText(screen).toString() + ApiStub.requests, Phone.waitFor { done in screenText(screen) })
        assertEquals(null, ApiStub.store["app:app-cies:router-1"])
    }

    @Test
    fun aRouterServiceIsLinkedOnConfirm() {
        val app = Phone.app as IBradavoApplication
        app.configurations.addBoolConfig("sso_login", true)
        // The page reads the router models that Home stored at sign-in: the routers' model offers the service.
        val screen = Phone.launch(Intent("com.bradavo.networksui.RG_SERVICE").putExtra("serviceKeyName", "wifiapi"))
        // A row for each router of the map (the gateway and its satellite, whichever answers first).
        val routers = mapOf("Living Room Router" to "router-1", "Office Satellite" to "router-2")
        val shown = Phone.waitFor { routers.keys.any { it in screenText(screen) } }
        assertTrue(screenText(screen).toString() + ApiStub.requests, shown)
        val name = routers.keys.first { it in screenText(screen) }
        // The user switches the service on for that router (the switch after its name) and confirms.
        val rows = testsupport.nodes(screen)
        rows.drop(rows.indexOfFirst { name in testsupport.ownTexts(it) })
            .first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        val yes = Phone.app.getString(Strings.yes)
        Phone.waitFor { yes in screenText(screen) }
        tapLabel(screen, yes)
        val done = Phone.app.getString(Strings.WiFiCoverageService) + " " + Phone.app.getString(Strings.installSuccess) + "."
        val ok = Phone.waitFor { done in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
        assertEquals("installed", ApiStub.store["app:10000:" + routers[name]])
    }

    // Opens Wi-Fi roaming and the download sheet of its one network.
    private fun roamingSheet(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.networksui.WIFI_ROAMING_NETWORKS"))
        assertTrue(ApiStub.requests.toString(), Phone.waitFor { "Maple Court" in screenText(screen) })
        tapLabel(screen, Phone.app.getString(Strings.download))
        assertTrue(Phone.waitFor { dialogNodes().isNotEmpty() })
        return screen
    }

    private fun dialogClick(which: (androidx.compose.ui.semantics.SemanticsNode) -> Boolean) =
        dialogNodes().first { SemanticsActions.OnClick in it.config && which(it) }.config[SemanticsActions.OnClick].action!!()

    @Test
    fun theRoamingNetworksAreListed() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.WIFI_ROAMING_NETWORKS"))
        val ok = Phone.waitFor { "Maple Court" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
    }

    @Test
    fun aPasspointProfileIsHandedToWifiSettings() {
        val screen = roamingSheet()
        // The user accepts the terms and downloads the profile.
        dialogClick { it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
        Phone.waitFor(300) { false }
        dialogClick { Phone.app.getString(Strings.download) in testsupport.subtreeTexts(it) }
        // Runs the main looper a task at a time: the spinning button draws frames without end.
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < end) { looper.runOneTask(); started = Phone.nextStarted(); Thread.sleep(1) }
        assertTrue(ApiStub.requests.toString(), started != null)
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, started!!.action)
        assertEquals("android", ApiStub.store["passpoint:download:ms-1"])
        // Wi-Fi settings add the network: the list notes the download.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null)
        val noted = Phone.app.getString(Strings.downloadedOn, "").trim()
        var shown = false
        while (!shown && System.currentTimeMillis() < end + 10_000) { looper.runOneTask(); shown = screenText(screen).any { it.startsWith(noted) }; Thread.sleep(1) }
        assertTrue(screenText(screen).toString(), shown)
    }

    @Test
    fun thePasspointTermsOpen() {
        roamingSheet()
        // The user taps the terms link of the sheet.
        dialogClick { testsupport.subtreeTexts(it).isEmpty() && it.config.getOrNull(SemanticsProperties.ContentDescription) == null }
        var started: Intent? = null
        val ok = Phone.waitFrames { Phone.nextStarted()?.also { started = it } != null }
        assertTrue(ApiStub.requests.toString(), ok)
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("https://example.com/terms/ms-1", started!!.dataString)
    }
}
