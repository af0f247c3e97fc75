package com.bradavo.peopleui.peopleactivities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.StringRes
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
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

    @Test
    fun setsAPickedPersonsTimeLimitFromTheHub() {
        ApiStub.store["people:pc:pc-21"] = """{"name":"Robin","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        openHub()
        tapText(screen.getString(StringRes.timeLimitCardTitle))
        shown(screen.getString(StringRes.peopleSelectionTitleExpanded))
        clickNearest(row("Robin"))
        Phone.waitFrames(500) { false }
        shown(screen.getString(StringRes.timeLimitHeading))
        // The type menu: the sheet's dropdown box opens the options.
        val tag = screen.getString(uikit.R.string.standard_dropdown_tag)
        val box = all().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config }
        assertTrue(pickFromMenu(screen, box, screen.getString(StringRes.timeLimitTypeEveryDay)))
        tapText(screen.getString(StringRes.timeLimitButton))
        assertTrue(Phone.waitFrames { ApiStub.store.keys.any { it.startsWith("people:bedtime:pc-21:0:") } })
    }
}
