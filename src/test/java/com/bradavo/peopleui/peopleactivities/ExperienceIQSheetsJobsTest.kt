package com.bradavo.peopleui.peopleactivities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import resources.StringRes
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.pickFromMenu

/** The ExperienceIQ hub's people sheets (add a person, assign things, pick a person's time limits), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExperienceIQSheetsJobsTest : PeopleScreenTest() {

    // A household with ExperienceIQ sees the hub's cards.
    private fun openHub() {
        experienceIQ()
        screen = Phone.launch(Intent("com.bradavo.peopleui.EXPERIENCE_IQ"))
    }

    @Test
    fun addsAPersonFromTheHubAndAssignsThemAThing() {
        openHub()
        tapText(screen.getString(resources.StringRes.peopleCardTitle))
        shown(screen.getString(baseui.R.string.create_profile))
        all().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Alex"))
        tapText(screen.getString(baseui.R.string.save))
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:pc:") && "Alex" in it.value } })
        // The assign prompt follows; the new person gets the offline printer.
        tapText(screen.getString(baseui.R.string.submit))
        row("Printer").children.first { SemanticsProperties.ToggleableState in it.config }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFrames(500) { false }
        tapText(screen.getString(app.common.R.string.confirm))
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:pc:") && "Alex" in it.value && "dev-4" in it.value } })
    }

    // The picker of the time button that shows [time], set to [hour]:[minute].
    private fun pickTime(time: String, hour: Int, minute: Int) {
        clickNearest(all().first { time in ownTexts(it) })
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Phone.waitFrames(500) { false }
    }

    // The time-limit card, then [name] among the people it offers: that person's time limits.
    private fun openTimeLimits(name: String) {
        tapText(screen.getString(StringRes.timeLimitCardTitle))
        shown(screen.getString(StringRes.peopleSelectionTitleExpanded))
        clickNearest(row(name))
        Phone.waitFrames(500) { false }
        shown(screen.getString(StringRes.timeLimitHeading))
    }

    @Test
    fun setsAPickedPersonsEveryDayTimeLimitFromTheHubAndReadsItBack() {
        ApiStub.store["people:pc:pc-21"] = """{"name":"Robin","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        openHub()
        openTimeLimits("Robin")
        // The type menu: the sheet's dropdown box opens the options.
        val tag = screen.getString(uikit.R.string.standard_dropdown_tag)
        val box = all().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config }
        assertTrue(pickFromMenu(screen, box, screen.getString(StringRes.timeLimitTypeEveryDay)))
        pickTime("12:00 PM", 20, 30)
        pickTime("12:00 AM", 6, 45)
        tapText(screen.getString(StringRes.timeLimitButton))
        assertTrue(Phone.waitFrames { ApiStub.store["people:bedtime:pc-21:6:0"]?.contains("\"endTime\":\"0645\"") == true })
        // The same person's time limits again: the every-day type with the saved times.
        openTimeLimits("Robin")
        shown(screen.getString(StringRes.timeLimitTypeEveryDay))
        shown("08:30 PM")
        shown("06:45 AM")
    }
}
