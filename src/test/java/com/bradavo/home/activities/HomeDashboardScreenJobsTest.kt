package com.bradavo.home.activities

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.res.dimens.StringIds
import app.resources.ResourceIds
import app.resources.ResourceIds2
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.ownTexts
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The home dashboard (HOME_PAGE) after the app's own sign-in, and its quick actions. */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardScreenJobsTest : HomeScreenTest() {

    @Test
    fun homePageShowsTheDashboard() {
        openHome()
    }

    @Test
    fun rebootsTheRouterFromItsQuickAction() {
        val home = openHome()
        tap(home, Phone.app.getString(ResourceIds2.rebootRouterTitle))
        // The sheet offers the healthy routers; the first one is rebooted.
        tap(home, Phone.app.getString(ResourceIds.rebootTitle))
        assertTrue(Phone.waitFrames { ApiStub.store["reboot:router-1"] == "requested" })
    }

    @Test
    fun payMyBillOpensTheBillingPage() {
        val home = openHome()
        // The billing link comes with the support answer that Home loads; until it has come the tap does
        // nothing, and the user taps again.
        var started: Intent? = null
        assertTrue(Phone.waitFrames {
            started = Phone.nextStarted()
            if (started == null) tap(home, Phone.app.getString(ResourceIds2.payMyBillTitle))
            started != null
        })
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("https://billing.example.com", started!!.dataString)
    }

    @Test
    fun sharesTheWifiNetwork() {
        val home = openHome()
        // The phone's picture store, where the QR image is saved as the first picture.
        val image = ByteArrayOutputStream()
        shadowOf(home.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image)
        tap(home, Phone.app.getString(ResourceIds2.shareWifiTitle))
        // The sheet opens on the primary network; sharing sends its name and password with the QR image.
        tap(home, Phone.app.getString(StringIds.shareLabel))
        val chooser = Phone.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), "SSID : Home WiFi" in send.getStringExtra(Intent.EXTRA_TEXT)!!)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), "password123" in send.getStringExtra(Intent.EXTRA_TEXT)!!)
        assertTrue(image.size() > 0)
    }

    @Test
    fun pausesAPersonsInternet() {
        ApiStub.store.keys.removeIf { it.startsWith("people:pc:") || it.startsWith("people:persona:") }
        ApiStub.store["people:pc:pc-7"] = """{"name":"Alex","avatarUrl":"","isBlocked":false,"stations":[]}"""
        val home = openHome()
        // The person's switch on the people card: turning it off pauses Alex's internet.
        fun switch() = windowNodes(home.window.decorView).lastOrNull { SemanticsProperties.ToggleableState in it.config }
        assertTrue(Phone.waitFrames { "Alex" in Phone.visibleText(home) && switch() != null })
        switch()!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFrames { ApiStub.store["people:pc:pc-7"]!!.contains("\"isBlocked\":true") })
    }

    @Test
    fun opensThePeoplePageFromTheBottomMenu() {
        val home = openHome()
        val tag = Phone.app.getString(StringIds.peopleButtonTestId)
        fun people() = windowNodes(home.window.decorView)
            .lastOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config }
        assertTrue(Phone.waitFrames { people() != null })
        people()!!.config[SemanticsActions.OnClick].action!!()
        assertEquals("com.bradavo.peopleui.PEOPLE_ACTIVITY", Phone.nextStarted()?.action)
    }

    @Test
    fun offersTheUpgradeAndItsBenefits() {
        val home = openHome()
        tap(home, Phone.app.getString(settingsres.R.string.upgradeTitle))
        // The sheet lists what the upgrade brings.
        val benefit = Phone.app.getString(homeres.R.string.benefitOne)
        assertTrue(Phone.waitFrames { windowNodes(home.window.decorView).any { benefit in subtreeTexts(it) } })
    }

    @Test
    fun addsAPersonAndAssignsThemADevice() {
        val home = openAddPersonSheet()
        nameField(home)!!.config[SemanticsActions.SetText].action!!(AnnotatedString("Sam"))
        tap(home, Phone.app.getString(baseui.R.string.save))
        // The new person is saved, and the prompt offers to assign devices to them.
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:persona:") && "\"Sam\"" in it.value } })
        // Home's people card, read again from the household list, shows Sam.
        assertTrue(Phone.waitFrames { nodes(home).any { "Sam" in ownTexts(it) } })
        tap(home, Phone.app.getString(baseui.R.string.submit))
        // The assign sheet lists the stand-in's things; ticking the laptop and confirming assigns it to Sam.
        fun laptop() = windowNodes(home.window.decorView)
            .lastOrNull { SemanticsProperties.ToggleableState in it.config && it.parent?.let { p -> "Laptop" in subtreeTexts(p) } == true }
        assertTrue(Phone.waitFrames { laptop() != null })
        laptop()!!.config[SemanticsActions.OnClick].action!!()
        tap(home, Phone.app.getString(baseui.R.string.confirm))
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:persona:") && "\"Sam\"" in it.value && "dev-2" in it.value } })
        // The sheet closes once the thing is assigned.
        val title = Phone.app.getString(homeres.R.string.assignDevices)
        assertTrue(Phone.waitFrames { windowNodes(home.window.decorView).none { title in subtreeTexts(it) } })
    }

    @Test
    fun savesANewPersonOnceWhenSaveIsTappedTwice() {
        val home = openAddPersonSheet()
        // A save without a name is refused on the sheet; once named, two quick taps save Sam once.
        tap(home, Phone.app.getString(baseui.R.string.save))
        nameField(home)!!.config[SemanticsActions.SetText].action!!(AnnotatedString("Sam"))
        tap(home, Phone.app.getString(baseui.R.string.save))
        tap(home, Phone.app.getString(baseui.R.string.save))
        assertTrue(Phone.waitFrames { nodes(home).any { "Sam" in ownTexts(it) } })
        assertEquals(1, ApiStub.store.count { it.key.startsWith("people:persona:") && "\"Sam\"" in it.value })
    }

    // Home with the add-person sheet open, the stand-in holding no person yet.
    private fun openAddPersonSheet(): Activity {
        ApiStub.store.keys.removeIf { it.startsWith("people:pc:") || it.startsWith("people:persona:") }
        val home = openHome()
        tap(home, Phone.app.getString(homeres.R.string.addPerson))
        assertTrue(Phone.waitFrames { nameField(home) != null })
        return home
    }

    private fun nameField(home: Activity) = windowNodes(home.window.decorView).lastOrNull {
        SemanticsActions.SetText in it.config && subtreeTexts(it).any { t -> Phone.app.getString(baseui.R.string.name) in t }
    }

    @Test
    fun reportsTheAppHeartbeatWhenOpened() {
        ApiStub.store.remove("home/heartbeat")
        // As on a first start: no heartbeat kept from an earlier test (written from a worker thread, as Phone does).
        runBlocking(Dispatchers.IO) { (Phone.app as IBradavoApplication).keyValueStore.putLong("HEART_BEAT_HOURS", 0L) }
        openHome()
        assertTrue(Phone.waitFrames { ApiStub.store["home/heartbeat"]?.contains("appVersion=") == true })
    }
}
