package com.bradavo.thingsui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.bradavo.placesui.activities.PlaceDetailActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** A thing's details page, reached from its place, opens its additional details page, where its type is picked. */
@RunWith(RobolectricTestRunner::class)
class ThingsTypeScreenJobsTest {

    private fun tap(nodes: List<SemanticsNode>, text: String) =
        nodes.first { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()

    // Taps the row showing [text] and follows the app to the screen it opens.
    private fun open(from: Activity, text: String): Activity {
        assertTrue("$text not in ${Phone.visibleText(from)}", Phone.waitFor { text in Phone.visibleText(from) })
        clickNearest(nodes(from).first { text in subtreeTexts(it) && it.children.isEmpty() })
        return Phone.follow(from)
    }

    @Test
    fun theDetailsPageOpensTheTypePickerOfAThing() {
        Phone.app
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        ApiStub.store["things:dev-1"] = """{"name":"My tablet","type":1,"isBlocked":false,"placeId":"place-1"}"""
        signIn()
        val place = open(Phone.launch(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY")), "Kitchen")
        assertTrue(place is PlaceDetailActivity)
        val details = open(place, "My tablet")
        assertTrue(details is ThingsDetailsActivity)
        assertTrue(Phone.waitFor { "Additional details" in Phone.visibleText(details) })
        tap(nodes(details), "Additional details")
        val screen: Activity = Phone.follow(details)
        // The type picker opens on the categories the app stored, or none (its dropdown's popup never
        // settles under Robolectric; the change itself is ThingsDetailsJobsTest.changeTheTypeOfAThing).
        assertTrue(screen is AdditionalDetailsActivity)
        assertTrue(Phone.waitFrames { Phone.visibleText(screen).isNotEmpty() })
        assertFalse(screen.isFinishing)
    }
}
