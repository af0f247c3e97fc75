package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertTrue
import parentcontrol.BedtimeViewModel2
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** The person detail and time-limit jobs, on their screens, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleDetailJobsTest {

    @Before
    fun signedIn() {
        signIn()
    }

    // A screen left open keeps the next screen from recomposing.
    @After
    fun close() = Phone.closeAll()

    private var screen: Activity? = null

    // Each frame draws the screen, as a phone does (Robolectric draws nothing by itself).
    private fun until(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            screen?.window?.decorView?.takeIf { it.width > 0 && it.height > 0 }
                ?.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
    }

    private fun texts() = windowNodes(screen!!.window.decorView).flatMap { ownTexts(it) }

    private fun tag(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.TestTag)

    // Taps the last node showing exactly [text] or tagged [text] (menus and sheets draw in windows
    // of their own).
    private fun tapText(text: String) {
        val match = { n: SemanticsNode -> text in ownTexts(n) || tag(n) == text }
        assertTrue("$text not in ${texts()}", until { windowNodes(screen!!.window.decorView).any(match) })
        clickNearest(windowNodes(screen!!.window.decorView).last(match))
        until(500) { false }
    }

    @Test
    fun setsABedtimeForEveryDay() {
        screen = Phone.launch(Intent().setClassName(Phone.app, TimeLimitsActivity::class.java.name).putExtra("PROFILE_ID", "persona-5").putExtra("NAME", "UTC"))
        // The type menu's popup spins Robolectric's frame loop, so the option is handed to the
        // screen's view model as the menu does.
        val everyDay = screen!!.getString(app.res.dimens.StringIds.secondOption)
        val loaded = listOf(app.res.dimens.StringIds.statusNotSet, app.res.dimens.StringIds.statusAllEnabled, app.res.dimens.StringIds.statusScheduled).map { screen!!.getString(it) }
        assertTrue(until { texts().any { it in loaded } })
        ViewModelProvider(screen as ComponentActivity)[BedtimeViewModel2::class.java].setBedtimeType(everyDay)
        assertTrue(until { texts().contains(everyDay) })
        tapText(screen!!.getString(peopleui.R.string.time_limits_header_right_button))
        assertTrue(until { ApiStub.store.keys.any { it.startsWith("people:bedtime:persona-5:0:") } })
    }

    private fun openPerson(id: String): Activity {
        ApiStub.store["people:persona:$id"] = """{"name":"Alex","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        return Phone.launch(Intent("com.bradavo.peopleui.PEOPLE_DETAIL_ACTIVITY").putExtra("PROFILE_ID", id)).also { screen = it }
    }

    @Test
    fun showsThePersonAndTheirThings() {
        openPerson("persona-8")
        assertTrue(until { texts().any { "Alex" in it } && texts().any { "Tablet" in it } })
    }

    @Test
    fun pausesAndResumesThePersonsInternet() {
        openPerson("persona-9")
        val switch = { windowNodes(screen!!.window.decorView).first { SemanticsProperties.ToggleableState in it.config } }
        assertTrue(until { texts().any { "Alex" in it } })
        switch().config[SemanticsActions.OnClick].action!!()
        assertTrue(until { ApiStub.store["people:persona:persona-9"]!!.contains("\"isBlocked\":true") })
        until(1_000) { false }
        switch().config[SemanticsActions.OnClick].action!!()
        assertTrue(until { ApiStub.store["people:persona:persona-9"]!!.contains("\"isBlocked\":false") })
    }
}
