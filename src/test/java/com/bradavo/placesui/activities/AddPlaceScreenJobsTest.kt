/*
 * Tests the add-place screen. In the first test, one thing with an empty placeId is seeded, the
 * place is named "Shed" and that thing is picked; the test then expects the place to be stored and
 * the thing to be assigned a place. In the second test, every network callback is told the network
 * is lost before the screen opens, and the test expects the no_network message.
 */
package com.bradavo.placesui.activities

import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.StringsRes
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** A place is added on its screen (ADD_PLACE_ACTIVITY) with a name and a thing that is in no place. */
@RunWith(RobolectricTestRunner::class)
class AddPlaceScreenJobsTest {

    @Test
    fun aPlaceIsAddedWithAThing() {
        // The value is discarded; the line only forces the read to happen before the store is
        // seeded and sign-in runs.
        Phone.app
        // The empty placeId is the value the last assertion waits to see replaced.
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.placesui.ADD_PLACE_ACTIVITY"))
        assertTrue(Phone.visibleText(screen).toString(), Phone.waitFrames { "Tablet" in Phone.visibleText(screen) })
        // The first node that accepts SetText is taken to be the name field.
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Shed"))
        clickNearest(nodes(screen).last { "Tablet" in subtreeTexts(it) })
        val done = Phone.app.getString(StringsRes.doneLabel)
        // The Done button's click action is called directly instead of tapping it by position.
        nodes(screen).last { SemanticsActions.OnClick in it.config && done in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        // Both conditions must hold: some stored value contains "Shed", and dev-1 no longer has an
        // empty placeId.
        assertTrue(Phone.waitFor { ApiStub.store.values.any { "Shed" in it } && "\"placeId\":\"\"" !in ApiStub.store["things:dev-1"]!! })
    }

    @Test
    fun theScreenOpenedOfflineShowsTheNoNetworkMessage() {
        signIn()
        // The phone loses its network before the user opens the screen.
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        // Each registered callback hears onLost for the current active network, and this happens
        // before the screen exists.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        val screen = Phone.launch(Intent("com.bradavo.placesui.ADD_PLACE_ACTIVITY"))
        val message = Phone.app.getString(com.bradavo.baseui.R.string.no_network)
        assertTrue(Phone.visibleText(screen).toString(), Phone.waitFrames {
            Phone.draw(screen)
            windowNodes(screen.window.decorView).any { message in ownTexts(it) }
        })
    }
}
