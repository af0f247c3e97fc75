package com.bradavo.thingsui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.bradavo.calixapp.IBradavoApplication
import model.Category
import model.DashboardListModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** A thing's details page opens its additional details page, where its type is picked. */
@RunWith(RobolectricTestRunner::class)
class ThingsTypeScreenJobsTest {

    private fun tap(nodes: List<SemanticsNode>, text: String) =
        nodes.first { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()

    @Test
    fun theDetailsPageOpensTheTypePickerOfAThing() {
        Phone.app
        ApiStub.store["things:dev-1"] = """{"name":"My tablet","type":1,"isBlocked":false,"placeId":""}"""
        signIn()
        (Phone.app as IBradavoApplication).runtimeState.putObject("DEVICE_CATEGORIES", DashboardListModel(listOf(Category("Tablet", 1), Category("Computer", 2), Category("Phone", 3))))
        val details = Phone.launch(Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE").putExtra("DEVICE_ID", "dev-1"))
        assertTrue(Phone.waitFor { "Additional details" in Phone.visibleText(details) })
        tap(nodes(details), "Additional details")
        val screen: Activity = Phone.follow(details)
        // The type picker shows the thing's type (its dropdown's popup never settles under Robolectric;
        // the change itself is ThingsDetailsJobsTest.changeTheTypeOfAThing).
        assertTrue(screen is AdditionalDetailsActivity)
        assertTrue(Phone.waitFrames { "Tablet" in Phone.visibleText(screen) })
    }
}
