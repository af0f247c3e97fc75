package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.signIn
import testsupport.subtreeTexts

/** Searching the people list (PEOPLE_ACTIVITY) by name, after sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleSearchJobTest {

    @Test
    fun searchKeepsOnlyThePeopleWhoseNameMatches() {
        val screen = peopleListSearchedForAn()
        assertTrue(Phone.waitFrames { nodes(screen).none { "Bo" in ownTexts(it) } })
        assertTrue(nodes(screen).any { "Ana" in ownTexts(it) })
    }

    @Test
    fun aRecreatedPeopleListKeepsShowingTheSearchedPeople() {
        val screen = peopleListSearchedForAn()
        // Turning the phone recreates the list; the view model keeps the search text.
        screen.recreate()
        var again = screen
        assertTrue(Phone.waitFrames {
            again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).firstOrNull { it !== screen } ?: screen
            again !== screen && nodes(again).any { "Ana" in ownTexts(it) }
        })
        assertTrue(nodes(again).none { "Bo" in ownTexts(it) })
    }

    /** Signs in, opens the people list with Ana and Bo, and types "An" into its search field. */
    private fun peopleListSearchedForAn(): Activity {
        signIn()
        ApiStub.store["people:persona:persona-5"] = """{"name":"Ana","avatarUrl":"","isBlocked":false,"stations":[]}"""
        ApiStub.store["people:persona:persona-6"] = """{"name":"Bo","avatarUrl":"","isBlocked":false,"stations":[]}"""
        val screen = Phone.launch(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        assertTrue(Phone.waitFrames { nodes(screen).any { "Bo" in ownTexts(it) } })
        // The header's leading icon: the clickable node without text nearest the top left corner.
        clickNearest(nodes(screen).filter { SemanticsActions.OnClick in it.config && subtreeTexts(it).isEmpty() }
            .minBy { it.boundsInWindow.left + it.boundsInWindow.top })
        assertTrue(Phone.waitFrames { nodes(screen).any { SemanticsActions.SetText in it.config } })
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("An"))
        return screen
    }
}
