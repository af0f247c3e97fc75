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

/** Creating and deleting a scheduled priority on its own screen against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ScheduledPriorityJobsTest {
    private fun page(id: String? = null): Activity = Phone.launch(
        Intent().setClassName(Phone.app, ScheduledPriorityActivity::class.java.name)
            .also { if (id != null) it.putExtra("PROFILE_ID", id) }).also { current = it }

    private var current: Activity? = null

    /** Waits for [done], laying the screen out each round as frames would, so the list composes its rows. */
    private fun waitFor(done: () -> Boolean) = Phone.waitFor {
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
        fun holds(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true || node.children.any { holds(it) }
        nodesWith(activity, SemanticsActions.OnClick).filter { holds(it) }.takeLast(2)[n].config[SemanticsActions.OnClick].action!!()
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<TimePickerDialog>().last()
        picker.updateTime(hour, 0)
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        waitFor { Thread.sleep(250); true }
    }

    @Before
    fun signedIn() {
        signIn()
    }

    @Test
    fun aScheduledPriorityIsCreatedWithItsNameDayAndTimes() {
        val screen = page()
        val shown = waitFor { "Gaming" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, shown)
        nodesWith(screen, SemanticsActions.SetText).first { "scheduled_priority_name" == it.config.getOrNull(SemanticsProperties.TestTag) || it.parent?.config?.getOrNull(SemanticsProperties.TestTag) == "scheduled_priority_name" }
            .config[SemanticsActions.SetText].action!!(AnnotatedString("Homework"))
        tapTag(screen, "day1")
        // From before noon to after it: the times are sent in the API's 24-hour form.
        pickTime(screen, 0, 11)
        pickTime(screen, 1, 13)
        tapTag(screen, "scheduled_priority_save")
        val saved = waitFor { ApiStub.store.values.any { "Homework" in it } }
        assertTrue(screenText(screen).toString() + ApiStub.requests, saved)
        val stored = ApiStub.store.values.first { "Homework" in it }
        assertTrue(stored, "\"day\":\"1\"" in stored && "\"startTime\":\"11:00\"" in stored && "\"endTime\":\"13:00\"" in stored)
        assertTrue(waitFor { Phone.app.getString(resources.R.string.schedule_created) in screenText(screen) })
    }

    @Test
    fun aScheduledPriorityIsShownAndDeleted() {
        ApiStub.store["qos:profile:profile-7"] =
            """{"id":"profile-7","name":"Movie night","day":"56","startTime":"","endTime":"","profiles":[{"id":"game","name":"Gaming"}]}"""
        val screen = page("profile-7")
        val shown = waitFor { "Gaming" in screenText(screen) && "Work" !in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, shown)
        tapTag(screen, "scheduled_priority_delete")
        assertTrue(waitFor { Phone.app.getString(resources.R.string.schedule_deleted) in screenText(screen) })
        assertFalse(ApiStub.store.containsKey("qos:profile:profile-7"))
    }
}
