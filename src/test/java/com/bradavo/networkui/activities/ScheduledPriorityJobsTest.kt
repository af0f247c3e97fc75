/*
 * Robolectric tests that drive the My Priorities page and the scheduled-priority screen through
 * Compose semantics actions, then check what lands in ApiStub.store under "qos:profile:" keys and
 * what the screens show. Each test first clears those keys. It then reaches the screen with
 * page(), which records the opened activity in current. Because waitFor lays out only current,
 * page() has to run before any waitFor call. fillAndSave fills the form in a fixed order: name,
 * day, start time, end time, then save.
 */
package com.bradavo.networkui.activities

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/**
 * My Priorities (MY_PRIORITIES) with smart priorities on, as the stand-in's account holds them: the page
 * lists its rows (default order, scheduled priorities, add priority, devices).
 */
internal fun prioritiesOverview(): Activity {
    // The flag is stored before launch so the page loads with smart priorities on; failure
    // messages add ApiStub.requests to show which calls were made.
    ApiStub.store["qos:on"] = "true"
    val page = Phone.launch(Intent("com.bradavo.networksui.MY_PRIORITIES"))
    val add = Phone.app.getString(resources.Strings.addPriority)
    // The add-priority label appearing is taken as the sign that the page's rows have composed.
    assertTrue(screenText(page).toString() + ApiStub.requests, Phone.waitFrames { add in screenText(page) })
    return page
}

/** Creating and deleting a scheduled priority on its screen, reached from My Priorities, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ScheduledPriorityJobsTest {
    /** Opens the scheduled-priority screen from My Priorities: the row of [name], or the add row. */
    private fun page(name: String? = null): Activity {
        val overview = prioritiesOverview()
        // A named row is awaited first because tapLabel matches only nodes present at that moment,
        // and minBy throws on an empty match list.
        if (name != null) assertTrue(screenText(overview).toString(), Phone.waitFrames { name in screenText(overview) })
        tapLabel(overview, name ?: Phone.app.getString(resources.Strings.addPriority))
        // The class check proves the tap opened ScheduledPriorityActivity; storing it in current
        // lets later waitFor calls lay that screen out.
        return Phone.follow(overview).also { assertEquals(ScheduledPriorityActivity::class.java, it.javaClass); current = it }
    }

    /**
     * The screen last opened by page(); while it is null, waitFor only polls the condition.
     */
    private var current: Activity? = null

    /** Waits for [done], laying the screen out each round as frames would, so the list composes its rows. */
    private fun waitFor(done: () -> Boolean) = Phone.waitFor {
        // Recurses through the view tree and measures and lays out each Compose root, so lazy
        // lists place their rows without real frames.
        fun layout(v: android.view.View) {
            if (v is androidx.compose.ui.platform.ViewRootForTest) v.measureAndLayoutForTest()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) layout(v.getChildAt(i))
        }
        current?.window?.decorView?.let { layout(it) }
        done()
    }

    /** Opens the [n]th time field's picker and sets [hour]:00 as the user would. */
    private fun pickTime(activity: Activity, n: Int, hour: Int) {
        val label = Phone.app.getString(resources.R.string.timeDescription)
        // A field matches when its own content description, or any descendant's, contains the time
        // label.
        fun holds(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true || node.children.any { holds(it) }
        // nodesWith walks parents before children, so any clickable node enclosing both fields
        // comes earlier; the last two matches are the start (n = 0) and end (n = 1) fields.
        nodesWith(activity, SemanticsActions.OnClick).filter { holds(it) }.takeLast(2)[n].config[SemanticsActions.OnClick].action!!()
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<TimePickerDialog>().last()
        picker.updateTime(hour, 0)
        // Pressing the positive button hands the picked time to the dialog's listener, as tapping
        // OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        // The expected display text: hour 13 with pattern "hh:mm a" gives "01:00 PM", and 19 gives
        // "07:00 PM".
        val shown = java.time.LocalTime.of(hour, 0).format(java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.getDefault()))
        assertTrue(screenText(activity).toString(), waitFor { shown in screenText(activity) })
    }

    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun closed() = Phone.closeAll()

    /** Types [name] (if any), picks Monday and the afternoon from 1 PM to 7 PM, and saves. */
    private fun fillAndSave(screen: Activity, name: String?) {
        // The "Gaming" text is taken as the sign that the form's content has loaded.
        val shown = waitFor { "Gaming" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, shown)
        // The tag may sit on the field's node or on its parent, so both are checked; SetText
        // replaces the field's whole text.
        if (name != null) nodesWith(screen, SemanticsActions.SetText).first { "scheduled_priority_name" == it.config.getOrNull(SemanticsProperties.TestTag) || it.parent?.config?.getOrNull(SemanticsProperties.TestTag) == "scheduled_priority_name" }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(name))
        tapTag(screen, "day1")
        pickTime(screen, 0, 13)
        pickTime(screen, 1, 19)
        tapTag(screen, "scheduled_priority_save")
    }

    @Test
    fun aScheduledPriorityIsCreatedWithItsNameDayAndAfternoonTimes() {
        ApiStub.store.keys.removeIf { it.startsWith("qos:profile:") }
        // page() without a name taps the add row, so this creates a new schedule.
        fillAndSave(page(), "Homework")
        val saved = waitFor { ApiStub.store.values.any { "Homework" in it } }
        assertTrue(screenText(current!!).toString() + ApiStub.requests, saved)
        // The afternoon times are sent in the API's 24-hour form.
        val stored = ApiStub.store.values.first { "Homework" in it }
        // Tapping "day1" is expected to store day "1".
        assertTrue(stored, "\"day\":\"1\"" in stored && "\"startTime\":\"13:00\"" in stored && "\"endTime\":\"19:00\"" in stored)
        assertTrue(waitFor { Phone.app.getString(resources.R.string.schedule_created) in screenText(current!!) })
        // Back on My Priorities, the schedule shows with its afternoon times.
        val overview = prioritiesOverview()
        // The text right after "Homework" on the page, where the row shows its times; it is empty
        // while "Homework" is absent.
        val row = { screenText(overview).dropWhile { it != "Homework" }.drop(1).firstOrNull().orEmpty() }
        assertTrue(screenText(overview).toString(), Phone.waitFrames { "01:00 PM" in row() && "07:00 PM" in row() })
    }

    @Test
    fun aScheduledPriorityWithoutANameIsRefused() {
        ApiStub.store.keys.removeIf { it.startsWith("qos:profile:") }
        val screen = page()
        fillAndSave(screen, null)
        val refused = Phone.app.getString(resources.Strings.error_name_required)
        // With no name the save is refused on screen, and no profile key may be written.
        assertTrue(screenText(screen).toString(), waitFor { refused in screenText(screen) })
        assertFalse(ApiStub.store.keys.any { it.startsWith("qos:profile:") })
    }

    @Test
    fun aScheduledPriorityIsShownAndDeleted() {
        ApiStub.store.keys.removeIf { it.startsWith("qos:profile:") }
        // Seeds one profile with day "56", empty times and a single "Gaming" profile, so it can be
        // opened by its name.
        ApiStub.store["qos:profile:profile-7"] =
            """{"id":"profile-7","name":"Movie night","day":"56","startTime":"","endTime":"","profiles":[{"id":"game","name":"Gaming"}]}"""
        val screen = page("Movie night")
        // "Work" being absent checks that the screen shows the seeded profile list rather than
        // another one.
        val shown = waitFor { "Gaming" in screenText(screen) && "Work" !in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, shown)
        tapTag(screen, "scheduled_priority_delete")
        assertTrue(waitFor { Phone.app.getString(resources.R.string.schedule_deleted) in screenText(screen) })
        // The delete must remove the seeded key from the store, not only show the message.
        assertFalse(ApiStub.store.containsKey("qos:profile:profile-7"))
    }
}
