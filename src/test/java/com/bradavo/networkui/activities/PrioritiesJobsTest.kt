package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn

/** The default priority order on its screen against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PrioritiesJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun closed() = Phone.closeAll()

    @Test
    fun defaultOrderIsShownAndSavedInItsNewOrder() {
        val page = Phone.launch(Intent().setClassName(Phone.app, DefaultPriorityActivity::class.java.name))
        assertTrue(screenText(page).toString(), Phone.waitFrames { "Gaming" in screenText(page) })
        // Gaming, the third row, is held and dragged onto the first row. A drag that moves before the page
        // has seen the long press is cancelled by it, so the gesture is made again until Gaming leads.
        assertTrue(Phone.waitFrames {
            if (rowText(page, "priority_0") != "Gaming") longPressDrag(page, "Gaming", "priority_0")
            rowText(page, "priority_0") == "Gaming"
        })
        assertTrue(Phone.waitFrames { ApiStub.store["qos:default"]!!.startsWith("""[{"id":"game"""") })
        assertTrue(Phone.waitFrames { Phone.app.getString(res.R.string.defaultPriorityUpdated) in screenText(page) })
    }

    @Test
    fun theScreenOpenedOfflineShowsTheNoNetworkMessage() {
        // The phone loses its network before the user opens the screen.
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        val page = Phone.launch(Intent().setClassName(Phone.app, DefaultPriorityActivity::class.java.name))
        val message = Phone.app.getString(baseres.R.string.noNetworkConnection)
        assertTrue(screenText(page).toString(), Phone.waitFrames { message in screenText(page) })
    }

    private fun touch(page: Activity, action: Int, downAt: Long, x: Float, y: Float) {
        val event = MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, x, y, 0)
        page.window.decorView.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun row(page: Activity, tag: String) = nodes(page).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    private fun rowText(page: Activity, tag: String) = row(page, tag).config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text

    /** A finger held on the row showing [name] until a long press, then moved onto the row tagged [to] and lifted. */
    private fun longPressDrag(page: Activity, name: String, to: String) {
        val start = nodes(page).first { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == name }.boundsInWindow
        val x = start.center.x
        val y = start.center.y
        val dy = row(page, to).boundsInWindow.top - start.top
        val downAt = SystemClock.uptimeMillis()
        touch(page, MotionEvent.ACTION_DOWN, downAt, x, y)
        // The page's long-press timeout is a coroutine delay on kotlinx's own timer thread, which sleeps in
        // real time but reads the looper's clock: the finger is held until both have gone well past it.
        val hold = 2L * ViewConfiguration.getLongPressTimeout()
        val held = System.nanoTime()
        Phone.waitFrames { SystemClock.uptimeMillis() - downAt > hold && System.nanoTime() - held > hold * 1_000_000 }
        Phone.waitFrames { true }
        touch(page, MotionEvent.ACTION_MOVE, downAt, x, y + dy / 2)
        Phone.waitFrames { true }
        touch(page, MotionEvent.ACTION_MOVE, downAt, x, y + dy)
        Phone.waitFrames { true }
        touch(page, MotionEvent.ACTION_UP, downAt, x, y + dy)
    }
}
