package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.clickNearest
import testsupport.windowNodes
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The My Network page (MY_NETWORKS_PAGE) after the app's sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyNetworkPageJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun close() {
        Phone.closeAll()
        withEndlessFrameLoops()
    }

    private fun openPage(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        val ok = Phone.waitFrames { "Home WiFi" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
        return screen
    }

    // The texts of the page and of the sheets over it, typed ones included.
    @Test
    fun thePageShowsThePrimaryNetwork() {
        openPage()
    }

    @Test
    fun theLegacyPageDropsItsSpinnerOnceItsLoadsEnd() {
        withoutEndlessFrameLoops()
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.equipmentTab))
        assertTrue(ApiStub.requests.takeLast(8).toString(), Phone.waitFrames { dialogNodes().none { SemanticsProperties.ProgressBarRangeInfo in it.config } })
    }

    @Test
    fun tappingThePrimaryNetworkShowsItsSsidAndPassword() {
        val screen = openPage()
        tap(screen, "Home WiFi")
        // The sheet shows the SSID and the masked passphrase the router keeps.
        val masked = "\u2022".repeat("password123".length)
        val ok = Phone.waitFrames { allTexts(screen).count { it == "Home WiFi" } == 2 && masked in allTexts(screen) }
        assertTrue(allTexts(screen).toString() + ApiStub.requests, ok)
    }

    // The primary network's sheet, its edit form: the user types [ssid] into the name field and saves. Returns the save label.
    private fun renameThePrimaryNetworkFromItsSheet(screen: Activity, ssid: String): String {
        tapWhenShown(screen, "Home WiFi")
        tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.edit_network))
        val fields = { windowNodes(screen.window.decorView).filter { SemanticsActions.SetText in it.config } }
        // The password field (after the name) fills once the network's password has loaded; a save before that is refused.
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { fields().getOrNull(1)?.config?.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty().isNotEmpty() })
        fields()[0].config[SemanticsActions.SetText].action!!(AnnotatedString(ssid))
        Phone.waitFrames(300) { false }
        val save = screen.getString(com.jalrizo.smarthome.R.string.ssid_password_title)
        windowNodes(screen.window.decorView).last { SemanticsActions.OnClick in it.config && save in testsupport.subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
        return save
    }

    @Test
    fun thePrimaryNetworkIsRenamedFromItsSheetAndKeepsItsPasswordAndSecurity() {
        val saved = ApiStub.store["network:primary"]
        try {
            (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
            val screen = openPage()
            renameThePrimaryNetworkFromItsSheet(screen, "HomeWiFi5G")
            val stored = { ApiStub.store["network:primary"].orEmpty() }
            assertTrue(allTexts(screen).toString() + stored() + ApiStub.requests.takeLast(8), Phone.waitFrames { "\"ssid\":\"HomeWiFi5G\"" in stored() })
            // The router keeps the network's password, its security and its router.
            assertTrue(stored(), "\"password\":\"password123\"" in stored() && "\"encryptType\":\"3\"" in stored() && "\"routerId\":\"router-1\"" in stored())
        } finally {
            saved?.let { ApiStub.store["network:primary"] = it }
        }
    }

    @Test
    fun thePrimaryNetworkRenamedFromItsSheetWithoutSsoIsListedAndTheSheetCloses() {
        val saved = listOf("network:primary", "network:primary:beacon").associateWith { ApiStub.store[it] }
        try {
            val screen = openPage()
            val save = renameThePrimaryNetworkFromItsSheet(screen, "HomeWiFi5G")
            // The sheet closes and the page lists the network by its new name.
            assertTrue(allTexts(screen).toString() + ApiStub.requests.takeLast(8), Phone.waitFrames { save !in allTexts(screen) })
            assertTrue(allTexts(screen).toString(), Phone.waitFrames { windowNodes(screen.window.decorView).any { "HomeWiFi5G" in testsupport.ownTexts(it) } })
        } finally {
            saved.forEach { (k, v) -> v?.let { ApiStub.store[k] = it } }
        }
    }

    @Test
    fun theHomeTabOpensTheHomePage() {
        val screen = openPage()
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.homeTab))
        assertEquals("com.bradavo.home.HOME_PAGE", Phone.nextStarted()?.action)
    }

    @Test
    fun aRouterWithSatelliteSupportOffersToAddOne() {
        val screen = openPage()
        tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.satelliteItemTitle))
        assertEquals("com.bradavo.networksui.SCAN_SATELLITE", Phone.nextStarted()?.action)
    }

    @Test
    fun aNetworkIsAddedFromThePage() {
        withoutEndlessFrameLoops()
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
        val screen = openPage()
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.add_network_title))
        addNetworkThroughTheForm(screen, "Guests", "Guest2024pass")
        // The page lists the new network among the router's SSIDs.
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { windowNodes(screen.window.decorView).any { "Guests" in testsupport.ownTexts(it) } })
    }

    @Test
    fun thePrimaryNetworkIsSharedAsTextAndQrCode() {
        val screen = openPage()
        tap(screen, "Home WiFi")
        tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.share_network))
        val chooser = Phone.nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, "SSID : Home WiFi" in text)
        // The QR code image, saved to the pictures, goes along.
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)?.scheme == "content")
    }

    @Test
    fun anSsoSignInListsThePrimaryNetworkAndTheLoadsSettle() {
        val app = Phone.app as IBradavoApplication
        app.configurations.addBoolConfig("sso_login", true)
        val screen = openPage()
        // The page's loads end: a second later it asks for nothing more.
        Phone.waitFrames(1000) { false }
        val asked = ApiStub.requests.size
        Phone.waitFrames(1000) { false }
        assertEquals(ApiStub.requests.drop(asked).toString(), asked, ApiStub.requests.size)
        // The router's details load for the router of the map: no error dialog.
        assertTrue(allTexts(screen).toString(), "Router not found" !in allTexts(screen))
    }

    @Test
    fun theEquipmentIsListedAndThePickedSatelliteIsRebootedFromItsSheet() {
        val phone = Phone.app as IBradavoApplication
        phone.configurations.addBoolConfig("sso_login", true)
        ApiStub.store.keys.removeIf { it.startsWith("reboot:") }
        val screen = openPage()
        // The routers of the router map the page loads: the gateway and its satellite.
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { "Living Room Router" in allTexts(screen) })
        tapWhenShown(screen, "Office Satellite")
        tapWhenShown(screen, screen.getString(resources.Strings.rebootButton))
        tapWhenShown(screen, screen.getString(app.res.dimens.StringIds.rebootButtonLabel))
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { ApiStub.store["reboot:router-2"] == "requested" })
        assertEquals(null, ApiStub.store["reboot:router-1"])
    }

    @Test
    fun theGatewaysLedIsTurnedOffAndItsBrightnessPickedFromItsSheet() {
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
        ApiStub.store["led:router-1"] = "true"
        ApiStub.store.remove("led:brightness:router-1")
        val screen = openPage()
        tapWhenShown(screen, "Living Room Router")
        // The gateway's sheet shows its LED on, as the router's details say; the user turns it off.
        val switch = { windowNodes(screen.window.decorView).firstOrNull { SemanticsProperties.ToggleableState in it.config } }
        val on = screen.getString(resources.Strings.autoUpdateOn)
        assertTrue(allTexts(screen).toString() + ApiStub.requests, Phone.waitFrames { on in allTexts(screen) && switch() != null })
        switch()!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { ApiStub.store["led:router-1"] == "false" })
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { screen.getString(resources.Strings.autoUpdateOff) in allTexts(screen) })
        assertEquals(ToggleableState.Off, switch()!!.config[SemanticsProperties.ToggleableState])
        pickTheGatewaysBrightness(screen, "70%", loads = 2)
    }

    // The gateway's brightness row opens the brightness sheet at [shown]; the user picks 30%. The page reloads
    // the router's details ([loads] loads); closed and opened again, the sheet shows 30%.
    private fun pickTheGatewaysBrightness(screen: Activity, shown: String, loads: Int) {
        val slider = { windowNodes(screen.window.decorView).firstOrNull { SemanticsProperties.ProgressBarRangeInfo in it.config } }
        tap(screen, screen.getString(resources.Strings.iconItemLabel))
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { slider() != null && shown in allTexts(screen) })
        slider()!!.config[SemanticsActions.SetProgress].action!!(30f)
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { ApiStub.store["led:brightness:router-1"] == "30" })
        val set = { ApiStub.requests.drop(ApiStub.requests.lastIndexOf("POST map/v2/mobile/led/brightness/set")) }
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { set().count { it == "GET map/v2/mobile/router/map/detail" } == loads })
        // Their answers land.
        Phone.waitFrames(500) { false }
        clickNearest(windowNodes(screen.window.decorView).last { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Back") == true })
        assertTrue(Phone.waitFrames { slider() == null })
        tap(screen, screen.getString(resources.Strings.iconItemLabel))
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { slider() != null && "30%" in allTexts(screen) })
    }

    @Test
    fun withoutSsoTheGatewaysLedShowsOnItsEquipmentPageAndSheetAndABrightnessPickedThereReadsBack() {
        ApiStub.store["led:router-1"] = "true"
        ApiStub.store["led:brightness:router-1"] = "40"
        // The equipment page, from Home's reboot sheet, shows the router's LED on at 40%.
        val page = equipmentFromHome()
        val enabled = page.getString(networkui.R.string.status_enabled)
        assertTrue(screenText(page).toString() + ApiStub.requests, Phone.waitFrames { "40%" in screenText(page) && enabled in screenText(page) })
        Phone.closeAll()
        withEndlessFrameLoops()
        // My Network's sheet for the gateway shows its LED on; its brightness sheet opens at 40%.
        val screen = openPage()
        tapWhenShown(screen, "Living Room Router")
        val on = screen.getString(resources.Strings.autoUpdateOn)
        assertTrue(allTexts(screen).toString() + ApiStub.requests, Phone.waitFrames { on in allTexts(screen) })
        pickTheGatewaysBrightness(screen, "40%", loads = 1)
    }

    @Test
    fun anIndefiniteGuestNetworkIsSavedWithoutAWindowThenDeletedAndItsSheetCloses() {
        val phone = Phone.app as IBradavoApplication
        phone.configurations.addBoolConfig("sso_login", true)
        ApiStub.store["network:secondary:event-7"] = """{"eventId":"event-7","eventName":"Kids","ssid":"Kids","password":"Kids2024pass","encryptionType":3,"type":1,"isolated":true,"isIndefinite":true,"status":"Up"}"""
        val screen = openPage()
        tapWhenShown(screen, "Kids")
        tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.delete))
        val save = screen.getString(com.jalrizo.smarthome.R.string.save)
        tapWhenShown(screen, save)
        val stored = { ApiStub.store["network:secondary:event-7"].orEmpty() }
        assertTrue(stored() + ApiStub.requests, Phone.waitFrames { "duration" in stored() })
        assertTrue(stored(), "\"isIndefinite\":true" in stored() && "\"duration\":{\"start\":0,\"end\":0}" in stored())
        // The user deletes the network from its edit sheet: the sheet closes.
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.delete))
        tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.remove))
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { ApiStub.store["network:secondary:event-7"] == null })
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { save !in allTexts(screen) })
    }

    @Test
    fun openingThePageSendsTheAppHeartbeatAndKeepsItsInterval() {
        // The key-value store outlives a test: an interval of 0 hours makes the heartbeat due.
        val store = (Phone.app as IBradavoApplication).keyValueStore
        runBlocking(Dispatchers.IO) { store.putLong("HEART_BEAT_HOURS", 0L) }
        ApiStub.store.remove("home/heartbeat")
        openPage()
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { "appVersion=26.3.1" in ApiStub.store["home/heartbeat"].orEmpty() })
        // The interval the API answers (24 hours) is kept for the next start.
        assertTrue(Phone.waitFrames { runBlocking(Dispatchers.IO) { withTimeoutOrNull(1_000) { store.getLong("HEART_BEAT_HOURS") } ?: 0L } == 24L })
    }
}
