/*
 * Tests a person's restrictions and time-limit screens, reached from their detail. The time-limit
 * tests first call experienceIQ, so people are stored under people:pc keys. openTimeLimits chains
 * openPerson, openTimeRestriction and a type-menu pick. openScheduledDay adds a weekday tap after
 * choosing the third option. Bedtimes are checked in ApiStub.store under keys ending in a day and
 * an index, with times stored as four-digit HHmm strings such as "2030" for 20:30.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.pickFromMenu
import testsupport.subtreeTexts

/** A person's restrictions and time limits, opened from their detail screen, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleRestrictionsJobsTest : PeopleScreenTest() {

    @Test
    fun opensAPersonsRestrictionsFromTheirDetailAndTurnsOnSafeSearch() {
        // The person's key ends in persona-12, which the intent extra and the restrictions key are
        // later checked against.
        ApiStub.store["people:persona:persona-12"] = """{"name":"Alex","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        openPerson("Alex")
        assertTrue(frames { all().any { n -> ownTexts(n).any { "Alex" in it } } })
        val row = screen.getString(peopleui.R.string.status_row_title)
        // The status row may sit below the first screenful, so the list is scrolled until it is
        // composed.
        scrollTo(row)
        clickNearest(all().first { row in ownTexts(it) })
        // Reads the started intent instead of following it, so its component and extra can be
        // checked before it is launched.
        val started = Phone.nextStarted()!!
        assertEquals(RestrictionsActivity::class.java.name, started.component!!.className)
        assertEquals("persona-12", started.getStringExtra("PROFILE_ID"))
        // Launching that same intent makes screen the restrictions activity for this person.
        screen = Phone.launch(started)
        assertTrue(frames { all().any { "Safe search toggle" in ownTexts(it) } })
        clickNearest(all().first { it.config.getOrNull(SemanticsProperties.TestTag) == "Safe search description" })
        // This key ends in the person's id, unlike the household key with no id.
        assertTrue(Phone.waitFrames { ApiStub.store["people:restrictions:persona-12"]?.contains("\"safesearch\":true") == true })
    }

    // An ExperienceIQ person's ([name]) detail from the people list, then its time restriction row and the type menu's [option].
    private fun openTimeLimits(id: String, name: String, option: Int) {
        // A household with ExperienceIQ: its people have time limits.
        experienceIQ()
        // Seeded with an empty stations list.
        ApiStub.store["people:pc:$id"] = """{"name":"$name","avatarUrl":"","isBlocked":false,"stations":[]}"""
        openPerson(name)
        openTimeRestriction()
        // The type menu: its box, tagged with the type's title, opens the options.
        val loaded = listOf(app.res.dimens.StringIds.firstOption, app.res.dimens.StringIds.secondOption, app.res.dimens.StringIds.thirdOption).map { screen.getString(it) }
        // Waits until any of the three option labels shows, which signals that the time limits
        // loaded.
        assertTrue(frames { all().any { n -> ownTexts(n).any { it in loaded } } })
        val type = screen.getString(peopleui.R.string.time_limit_type_title)
        // Requires both the tag and OnClick, so a label carrying the same tag without a click is
        // skipped.
        val box = all().first { it.config.getOrNull(SemanticsProperties.TestTag) == type && SemanticsActions.OnClick in it.config }
        // pickFromMenu opens the box and chooses the option text; the test fails if it returns
        // false.
        assertTrue(pickFromMenu(screen, box, screen.getString(option)))
        // The box then shows the chosen option.
        shown(screen.getString(option))
    }

    // The detail's time restriction row, which opens the person's time limits.
    private fun openTimeRestriction() {
        // The row is found by its title text and may need scrolling first.
        val title = screen.getString(peopleui.R.string.time_restriction_title)
        scrollTo(title)
        clickNearest(all().first { title in ownTexts(it) })
        // Moves to the activity the click started, which must be the time limits screen.
        screen = Phone.follow(screen)
        assertTrue(screen is TimeLimitsActivity)
    }

    @Test
    fun showsTheNoNetworkMessageWhenAPersonsTimeLimitsOpenOffline() {
        experienceIQ()
        ApiStub.store["people:pc:pc-17"] = """{"name":"Kai","avatarUrl":"","isBlocked":false,"stations":[]}"""
        openPerson("Kai")
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        // Calls onLost for every registered network callback with the active network, so the app
        // treats itself as offline before the time limits open.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        openTimeRestriction()
        // Offline, the time limits screen shows the common no-network text.
        shown(screen.getString(commonres.CommonStrings.noNetwork))
    }

    // The picker of the time field described by [description], set to [hour]:[minute].
    private fun pickTime(description: Int, hour: Int, minute: Int) {
        // Finds the time field whose content description contains the given description, and
        // clicks it to open its picker.
        clickNearest(all().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(screen.getString(description)) == true })
        // The cast fails the test if the latest dialog is not a TimePickerDialog.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The hour is 24-hour: 20, 30 means 8:30 in the evening.
        picker.updateTime(hour, minute)
        // Pressing the positive button applies the time, as a user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun showsASavedEveryDayBedtimeWhenAPersonsTimeLimitsOpenAgain() {
        openTimeLimits("pc-16", "Eli", app.res.dimens.StringIds.secondOption)
        // Sets the start to 20:30; the next call sets the end to 06:45.
        pickTime(peopleui.R.string.startDescription, 20, 30)
        pickTime(peopleui.R.string.endDescription, 6, 45)
        tapText(screen.getString(peopleui.R.string.time_limits_header_right_button))
        // The every-day option is expected to save under day 6, index 0, and 06:45 is stored as
        // "0645".
        assertTrue(frames { ApiStub.store["people:bedtime:pc-16:6:0"]?.contains("\"endTime\":\"0645\"") == true })
        // Back, then the person and their row again: the every-day editor with the saved times.
        val timeLimits = screen
        // The left header button goes back, and the held reference must then be finishing.
        tapText(screen.getString(peopleui.R.string.time_limits_header_left_button))
        assertTrue(timeLimits.isFinishing)
        openPerson("Eli")
        openTimeRestriction()
        // When reopened, the saved type is selected again.
        shown(screen.getString(app.res.dimens.StringIds.secondOption))
        val field = { d: Int -> all().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(screen.getString(d)) == true } }
        // The stored "2030" and "0645" must show as the 12-hour "08:30 PM" and "06:45 AM" inside
        // each field's subtree.
        assertTrue(frames { "08:30 PM" in subtreeTexts(field(peopleui.R.string.startDescription)) && "06:45 AM" in subtreeTexts(field(peopleui.R.string.endDescription)) })
    }

    @Test
    fun setsAnEveryDayBedtimeFromAPersonsDetailWithAnEveningStart() {
        openTimeLimits("pc-13", "Noa", app.res.dimens.StringIds.secondOption)
        // The start time's picker: 8:30 in the evening.
        pickTime(peopleui.R.string.startDescription, 20, 30)
        // 20:30 shows as 08:30 PM before saving.
        shown("08:30 PM")
        tapText(screen.getString(peopleui.R.string.time_limits_header_right_button))
        // "2030" is 20:30 in HHmm. On failure, the message prints the whole store.
        assertTrue(ApiStub.store.toString(), frames { ApiStub.store["people:bedtime:pc-13:6:0"]?.contains("\"startTime\":\"2030\"") == true })
    }

    // The time ranges of [weekday] for a person ([name]) whose time limits are scheduled.
    private fun openScheduledDay(id: String, name: String, weekday: Int) {
        openTimeLimits(id, name, app.res.dimens.StringIds.thirdOption)
        // The weekday string resource's text is the tap target that opens that day's ranges.
        tapText(screen.getString(weekday))
        screen = Phone.follow(screen)
        // The day's ranges open on their own activity.
        assertTrue(screen is AddTimeRangeActivity)
    }

    @Test
    fun removesADaysTimeRangeOnceTheUserConfirmsItsTimes() {
        // Seeds a 21:00 to 23:00 range at day 3, index 0, which the fourth-weekday entry is
        // expected to show.
        ApiStub.store["people:bedtime:pc-14:3:0"] = """{"enable":true,"startTime":"2100","endTime":"2300","idx":0,"day":3}"""
        openScheduledDay("pc-14", "Ivy", app.res.dimens.StringIds.fourthWeekday)
        val icon = screen.getString(resources.StringRes.timeIconDescription)
        val isIcon = { n: SemanticsNode -> icon in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        // Waits for the range's time icon, found by its content description.
        assertTrue(frames { all().any(isIcon) })
        clickNearest(all().first(isIcon))
        // The dialog asks with the range's times as shown, under the app's title rather than its colour.
        shown("Confirm prefix 09:00 PM to 11:00 PM?")
        // No own text may start with "#", so a colour string is not used as the dialog's title.
        assertTrue(all().flatMap { ownTexts(it) }.none { it.startsWith("#") })
        tapText(screen.getString(app.people.R.string.confirm))
        // Confirming removes the range's key from the store.
        assertTrue(frames { !ApiStub.store.containsKey("people:bedtime:pc-14:3:0") })
    }

    @Test
    fun addsATimeRangeToADayFromAPersonsTimeLimits() {
        // Index 0 on day 2 is already taken, so the added range is expected at index 1.
        ApiStub.store["people:bedtime:pc-15:2:0"] = """{"enable":true,"startTime":"2100","endTime":"2300","idx":0,"day":2}"""
        openScheduledDay("pc-15", "Ada", app.res.dimens.StringIds.thirdWeekday)
        val isAdd = { n: SemanticsNode -> n.config.getOrNull(SemanticsProperties.TestTag) == "Add button second" }
        assertTrue(frames { all().any(isAdd) })
        clickNearest(all().first(isAdd))
        tapText("Submit button primary text")
        // The new range is saved with a start of "0000", that is midnight, once submitted.
        assertTrue(frames { ApiStub.store["people:bedtime:pc-15:2:1"]?.contains("\"startTime\":\"0000\"") == true })
    }
}
