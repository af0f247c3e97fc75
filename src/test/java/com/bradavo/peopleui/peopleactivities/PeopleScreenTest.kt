package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** What the people screen tests read and tap, signed in, on [screen] and the sheets and dialogs over it. */
abstract class PeopleScreenTest {

    @Before
    fun signedIn() {
        signIn()
    }

    // A screen left open keeps the next screen from recomposing.
    @After
    fun close() {
        Phone.closeAll()
        ApiStub.store.remove(EXPERIENCE_IQ)
    }

    // A household whose router runs ExperienceIQ (installed, as the stand-in then holds it): Home, opened
    // again, loads the dashboard that says so, and the people list holds its parental-control profiles.
    protected fun experienceIQ() {
        ApiStub.store[EXPERIENCE_IQ] = "installed"
        Phone.launch(Intent("com.bradavo.home.HOME_PAGE"))
        assertTrue(Phone.waitFor { ((Phone.app as IBradavoApplication).getCache().read("DASHBOARD") as? DashboardResponseModel)?.ciepInstalled == true })
        Phone.closeAll()
    }

    // The people list, then the person's row, which opens their detail.
    protected fun openPerson(name: String) {
        screen = Phone.launch(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        clickNearest(row(name))
        screen = Phone.follow(screen)
        assertTrue(screen is PeopleDetailActivity)
    }

    protected lateinit var screen: Activity

    // Sheets and dialogs draw in windows of their own.
    protected fun all(): List<SemanticsNode> = windowNodes(screen.window.decorView)

    // Each frame draws the screen, as a phone does (a lazy list measures new rows only when drawn).
    protected fun frames(timeoutMs: Long = 10_000, done: () -> Boolean) = Phone.waitFrames(timeoutMs) {
        screen.window.decorView.takeIf { it.width > 0 && it.height > 0 }
            ?.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        done()
    }

    protected fun shown(text: String) = assertTrue("$text not in ${all().flatMap { ownTexts(it) }}",
        frames { all().any { text in ownTexts(it) } })

    protected fun tapText(text: String) {
        shown(text)
        clickNearest(all().last { text in ownTexts(it) })
        Phone.waitFrames(500) { false }
    }

    // Scrolls the screen's list down until [text] is composed.
    protected fun scrollTo(text: String) = assertTrue("$text not shown", frames {
        all().any { text in ownTexts(it) } ||
            all().firstOrNull { SemanticsActions.ScrollBy in it.config }?.let { it.config[SemanticsActions.ScrollBy].action!!(0f, 300f); false } == true
    })

    // The clickable row that shows [text].
    protected fun row(text: String): SemanticsNode {
        shown(text)
        var n: SemanticsNode? = all().first { text in ownTexts(it) }
        while (n != null && SemanticsActions.OnClick !in n.config) n = n.parent
        return n!!
    }

    private companion object {
        const val EXPERIENCE_IQ = "app:app-ciep:router-1"
    }
}
