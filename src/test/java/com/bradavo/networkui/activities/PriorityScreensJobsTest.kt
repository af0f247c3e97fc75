/*
 * Exercises the priority screens in a tall w411dp-h1400dp window. Before launching a screen, each
 * test seeds the ApiStub.store keys "qos:on" or "qos:device". It then acts through semantics nodes
 * and Robolectric's dialog shadow. Finally it waits until the stored value changes and the success
 * text is shown. devicePage and the add test both rely on laptopPrioritised, which seeds Laptop as
 * selected and Game Console as a current device only.
 */
package com.bradavo.networkui.activities

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn
import testsupport.windowNodes

/** Smart priorities on the My Priorities screen, and a device's priority set and removed on its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PriorityScreensJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun closed() = Phone.closeAll()

    /**
     * Clicks the last match in window-node order, so when a label shows twice, the later node is
     * the one clicked.
     */
    private fun tap(activity: Activity, text: String) =
        clickNearest(windowNodes(activity.window.decorView).last { text in testsupport.ownTexts(it) })

    /**
     * The record is seeded before launch so that the screen has it when it opens.
     */
    private fun devicePage(): Activity {
        laptopPrioritised()
        return Phone.launch(Intent().setClassName(Phone.app, DevicePriorityActivity::class.java.name))
    }

    private fun laptopPrioritised() {
        // The seeded record is not permanent and has duration "0230". Laptop is selected, and both
        // Laptop and Game Console are current devices. This split lets the add test pick Game
        // Console and the remove test look only before "currentDevices".
        ApiStub.store["qos:device"] = """{"isPermanent":false,"duration":"0230","selectedDevices":[{"macAddr":"00:00:5e:00:53:10","name":"Laptop","type":1}],""" +
            """"currentDevices":[{"macAddr":"00:00:5e:00:53:10","name":"Laptop","type":1},{"macAddr":"00:00:5e:00:53:11","name":"Game Console","type":2}]}"""
    }

    @Test
    fun smartPrioritiesAreTurnedOnWithTheSwitch() {
        // The account's priorities are off at the stand-in.
        ApiStub.store["qos:on"] = "false"
        val page = Phone.launch(Intent("com.bradavo.networksui.MY_PRIORITIES"))
        // The switch carries a test tag equal to the passcodeSwitchDescription string, so the tag
        // is read from resources.
        val tag = Phone.app.getString(resources.R.string.passcodeSwitchDescription)
        assertTrue(Phone.waitFrames { nodes(page).any { it.config.getOrNull(SemanticsProperties.TestTag) == tag } })
        clickNearest(nodes(page).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { ApiStub.store["qos:on"] == "true" })
        val section = Phone.app.getString(resources.R.string.prioritiesSectionTitle)
        // The section title is compared ignoring case, so a title drawn in capitals still matches.
        assertTrue(screenText(page).toString(), Phone.waitFrames { screenText(page).any { it.equals(section, ignoreCase = true) } })
        // the loader goes once the change is made
        assertTrue(Phone.waitFrames { windowNodes(page.window.decorView).none { SemanticsProperties.ProgressBarRangeInfo in it.config } })
    }

    @Test
    fun aDevicesPriorityDurationIsSetAndSaved() {
        val page = devicePage()
        assertTrue(Phone.waitFrames { "Laptop" in screenText(page) })
        // the devices section title is tagged for tests, and a screen reader reads its text, not the tag
        assertTrue(nodes(page).any { it.config.getOrNull(SemanticsProperties.TestTag) == "devices_section" && SemanticsProperties.ContentDescription !in it.config })
        tap(page, Phone.app.getString(com.bradavo.networkui.R.string.duration_label))
        // Tapping the duration label shows a TimePickerDialog; getShownDialogs lists shown dialogs
        // and last takes the newest.
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<TimePickerDialog>().last()
        // Setting 1 and 30 then pressing the positive button stands in for the user's pick. After
        // saving, the record must hold "0130" where the seeded record held "0230".
        picker.updateTime(1, 30)
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        tap(page, Phone.app.getString(com.bradavo.networkui.R.string.primary_button_label))
        // The quotes make the match cover the whole value; the failure message is the stored
        // record itself.
        assertTrue(ApiStub.store["qos:device"], Phone.waitFrames { "\"0130\"" in ApiStub.store["qos:device"]!! })
        val done = Phone.app.getString(com.bradavo.networkui.R.string.priority_update_success)
        assertTrue(screenText(page).toString(), Phone.waitFrames { done in screenText(page) })
    }

    @Test
    fun aDeviceIsRemovedFromPriority() {
        val page = devicePage()
        assertTrue(Phone.waitFrames { "Laptop" in screenText(page) })
        val close = Phone.app.getString(com.bradavo.networkui.R.string.device_item_close)
        // The Laptop row's close control is found by a test tag equal to the device_item_close
        // string.
        clickNearest(nodes(page).first { it.config.getOrNull(SemanticsProperties.TestTag) == close })
        // The confirmation is recognised by a text naming Laptop and ending in "?", not by a fixed
        // string.
        assertTrue(Phone.waitFrames { screenText(page).any { "Laptop" in it && it.endsWith("?") } })
        tap(page, Phone.app.getString(com.bradavo.networkui.R.string.remove_button))
        // Only the part before "currentDevices" is checked, because Laptop stays among the current
        // devices and would match there anyway.
        assertTrue(ApiStub.store["qos:device"], Phone.waitFrames { "Laptop" !in ApiStub.store["qos:device"]!!.substringBefore("currentDevices") })
        val done = Phone.app.getString(com.bradavo.networkui.R.string.device_remove_success)
        assertTrue(screenText(page).toString(), Phone.waitFrames { done in screenText(page) })
    }

    @Test
    fun devicesAddedOnTheAddScreenShowOnTheDeviceScreenOnReturn() {
        laptopPrioritised()
        // built here, so the screen can be stopped under the add screen and started again on return
        val device = org.robolectric.Robolectric.buildActivity(DevicePriorityActivity::class.java).setup()
        val page = device.get()
        assertTrue(Phone.waitFrames { "Laptop" in screenText(page) })
        tap(page, Phone.app.getString(app.resources.R.string.add_device_title))
        // The add screen is launched from the intent that the device screen started.
        val add = Phone.launch(Phone.nextStarted()!!)
        // Stopping the device screen mirrors it going under the add screen.
        device.pause().stop()
        assertTrue(Phone.waitFrames { "Game Console" in screenText(add) })
        // Add rows are tagged "add_device_" plus a MAC, so this picks Game Console's row;
        // "add_device_save" then saves.
        tapTag(add, "add_device_00:00:5e:00:53:11")
        tapTag(add, "add_device_save")
        assertTrue(Phone.waitFrames { Phone.app.getString(m4.R.string.data_saved) in screenText(add) })
        tap(add, Phone.app.getString(m4.R.string.ok))
        assertTrue(Phone.waitFrames { add.isFinishing })
        // Replays the return to the device screen; after it, the test expects Game Console on that
        // screen.
        device.restart().start().resume()
        assertTrue(screenText(page).toString(), Phone.waitFrames { "Game Console" in screenText(page) })
        // The controller's activity is taken through stop and destroy at the end of the test.
        device.pause().stop().destroy()
    }
}
