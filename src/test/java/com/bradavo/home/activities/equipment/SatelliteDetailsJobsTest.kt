package com.bradavo.home.activities.equipment

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.res.dimens.StringIds
import app.resources.ResourceIds2
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Satellite details (SATELLITE_DETAILS): the scanned values and the typed name add the satellite, then home opens. */
@RunWith(RobolectricTestRunner::class)
class SatelliteDetailsJobsTest {

    @Test
    fun namedSatelliteIsAdded() {
        val screen = open("AABBCC112233")
        // The fields are MAC, serial, FSAN and name, in that order.
        nodes(screen).filter { SemanticsActions.SetText in it.config }[3].config[SemanticsActions.SetText].action!!(AnnotatedString("Upstairs"))
        Phone.waitFor(300) { false }
        tapAdd(screen)
        assertTrue(Phone.waitFor { ApiStub.store["satellite:added:AA:BB:CC:11:22:33"]?.contains("Upstairs") == true })
        assertTrue(Phone.waitFor { Phone.nextStarted()?.action == "com.bradavo.home.HOME_PAGE" })
    }

    @Test
    fun emptyNameShowsItsMessageAndAddsNothing() {
        val screen = open("AABBCC445566")
        tapAdd(screen)
        val message = Phone.app.getString(ResourceIds2.blankFieldError)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        assertEquals(null, ApiStub.store["satellite:added:AA:BB:CC:44:55:66"])
        assertEquals(null, Phone.nextStarted()?.action)
    }

    // What the satellite scan page leaves behind, then the details page.
    private fun open(mac: String): Activity {
        signIn()
        val cache = (Phone.app as IBradavoApplication).cacheStore
        cache.put("SATELLITE_MAC", mac)
        cache.put("SATELLITE_SERIAL", "SN0000000001")
        cache.put("SATELLITE_FSAN", "FSAN00000001")
        val screen = Phone.launch(Intent("com.bradavo.home.SATELLITE_DETAILS"))
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { mac in it } })
        return screen
    }

    private fun tapAdd(screen: Activity) {
        val add = Phone.app.getString(StringIds.actionButtonLabel)
        nodes(screen).first { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { it == add } }.config[SemanticsActions.OnClick].action!!()
    }
}
