/*
 * Covers actions started from the people list, plus the app restriction search. Screens are
 * launched by intent through open(), which also sets screen so the inherited all(), shown, row and
 * tapText read that activity. Clicks call a node's own OnClick directly and then run 500 ms of
 * frames. Most tests seed a profile, act on its row, and wait on ApiStub.store for the changed
 * record.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.ownTexts

/**
 * The people list's own actions (add a person and assign things, resume or extend a pause from a
 * row, the heartbeat) and the app restriction search, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleListActionsJobsTest : PeopleScreenTest() {

    /**
     * Assigning screen here is what points the inherited helpers at the new activity.
     */
    private fun open(intent: Intent): Activity = Phone.launch(intent).also { screen = it }

    private fun click(node: SemanticsNode) {
        // Throws if the node itself has no OnClick; unlike clickNearest, it does not search
        // neighbouring nodes.
        node.config[SemanticsActions.OnClick].action!!()
        Phone.waitFrames(500) { false }
    }

    @Test
    fun addsAPersonFromTheListAndAssignsAnOfflineThing() {
        open(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        // The header's add icon sits beside the title, at its end.
        val title = screen.getString(resources.StringRes.people_title)
        shown(title)
        // The title's parent holds the header's clickable children. The one with the largest right
        // edge is the add icon at the end.
        click(all().first { title in ownTexts(it) }.parent!!.children.filter { SemanticsActions.OnClick in it.config }.maxBy { it.boundsInWindow.right })
        shown(screen.getString(baseui.R.string.create_profile))
        all().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Robin"))
        tapText(screen.getString(baseui.R.string.save))
        // The new profile's id is not known in advance, so any persona key whose value holds the
        // name passes.
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:persona:") && "Robin" in it.value } })
        tapText(screen.getString(baseui.R.string.submit))
        click(row("Printer").children.first { SemanticsProperties.ToggleableState in it.config })
        tapText(screen.getString(app.common.R.string.confirm))
        // Any stored value holding both the new name and dev-4 passes, so dev-4 is taken as the
        // printer row's station.
        assertTrue(Phone.waitFrames { ApiStub.store.values.any { "Robin" in it && "dev-4" in it } })
    }

    @Test
    fun resumesAScheduledPauseFromTheList() {
        experienceIQ()
        // Seeded as blocked with isScheduledBlocked set. The row's control should then lead to the
        // resume submit button tapped next.
        ApiStub.store["people:pc:pc-3"] = """{"name":"Kim","avatarUrl":"","isBlocked":true,"isScheduledBlocked":true,"stations":["dev-1"]}"""
        open(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        // The row's first clickable child is its pause control.
        click(row("Kim").children.first { SemanticsActions.OnClick in it.config })
        tapText(screen.getString(resources.StringRes.InternetAccessResumeSubmit))
        assertTrue(Phone.waitFrames { ApiStub.store["people:pc:pc-3"]!!.contains("\"isBlocked\":false") })
    }

    @Test
    fun extendsAPausedPersonsTimeFromTheList() {
        experienceIQ()
        ApiStub.store["people:pc:pc-4"] = """{"name":"Lee","avatarUrl":"","isBlocked":true,"stations":["dev-1"]}"""
        open(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        click(row("Lee").children.first { SemanticsActions.OnClick in it.config })
        shown(screen.getString(peopleui.R.string.resume_internet_title))
        // The message names the person.
        shown(screen.getString(peopleui.R.string.resume_internet_message, "Lee"))
        tapText(screen.getString(peopleui.R.string.resume_internet_submit))
        // A manually paused person is expected to get extendMinute 30 in the record after the
        // submit.
        assertTrue(Phone.waitFrames { ApiStub.store["people:pc:pc-4"]!!.contains("\"extendMinute\":30") })
    }

    @Test
    fun sendsTheHeartbeatWhenTheListOpens() {
        // Home sent the heartbeat at sign-in; the user then turns the app's notifications off, which the list reports.
        ApiStub.store.remove("home/heartbeat")
        // Uses the Robolectric shadow of NotificationManager to report notifications as off before
        // the list opens.
        shadowOf(Phone.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        open(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        // The key was removed beforehand, so any value here was written when the list opened.
        assertTrue(Phone.waitFrames { ApiStub.store["home/heartbeat"]?.contains("notificationEnabled=false") == true })
    }

    @Test
    fun findsAndAddsAnAppOnTheAppRestrictionScreen() {
        open(Intent("com.bradavo.peopleui.APPLICATION_ACTIVITY"))
        // One second of frames lets the app list load before the query is typed.
        Phone.waitFrames(1_000) { false }
        // "Vid" is a partial query; the test expects the search to offer "Video".
        all().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Vid"))
        tapText("Video")
        // The added app is expected under a key ending in app-1.
        assertTrue(Phone.waitFrames { ApiStub.store.containsKey("people:app::app-1") })
    }

    @Test
    fun pausesAPersonFromTheListOnlyWhenTheyHaveThings() {
        // This person has an empty stations list, while the next one has one station.
        ApiStub.store["people:persona:persona-3"] = """{"name":"Ivy","avatarUrl":"","isBlocked":false,"stations":[]}"""
        ApiStub.store["people:persona:persona-4"] = """{"name":"Jo","avatarUrl":"","isBlocked":false,"stations":["dev-2"]}"""
        open(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        click(row("Ivy").children.first { SemanticsActions.OnClick in it.config })
        shown(screen.getString(resources.StringRes.noStationsMessage))
        // With no things, the row's control shows a message and leaves the record unpaused.
        assertTrue(ApiStub.store["people:persona:persona-3"]!!.contains("\"isBlocked\":false"))
        // Dismisses the message before the next row is used.
        tapText(screen.getString(commonresources.R.string.dialog_ok))
        click(row("Jo").children.first { SemanticsActions.OnClick in it.config })
        // A person who has a station is paused by the same control.
        assertTrue(Phone.waitFrames { ApiStub.store["people:persona:persona-4"]!!.contains("\"isBlocked\":true") })
    }
}
