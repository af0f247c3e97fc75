package com.bradavo.peopleui.peopleactivities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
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
        assertTrue(Phone.waitFrames { nodes(screen).none { "Bo" in ownTexts(it) } })
        assertTrue(nodes(screen).any { "Ana" in ownTexts(it) })
    }
}
