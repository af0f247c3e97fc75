package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.getOrNull
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import testsupport.clickNearest
import testsupport.nodes
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts

/** The guest / secondary Wi-Fi edit screen, reached through the network list and its details, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SecondaryNetworkScreensJobsTest {
    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
        ApiStub.store["network:secondary:event-1"] = """{"eventId":"event-1","eventName":"Kids","ssid":"Kids WiFi","password":"KidsPass2024",""" +
            """"encryptionType":3,"type":2,"isolated":true,"isIndefinite":true,"status":"Up"}"""
    }

    // The edit screen's spinner asks for frames endlessly; closing the screens ends that before
    // the next test.
    @After
    fun closed() {
        Phone.closeAll()
    }

    /**
     * The network's edit screen as the app leads there: the My Network page of the SSO build with its
     * legacy layout lists the network; its row opens the details, whose edit button opens the edit screen.
     */
    private fun editScreen(): Activity {
        val phone = Phone.app as IBradavoApplication
        phone.configurations.addBoolConfig("REDESIGN", false)
        phone.configurations.addBoolConfig("sso_login", true)
        val page = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        assertTrue(screenText(page).toString() + ApiStub.requests, Phone.waitFor { "Kids WiFi" in screenText(page) })
        tapLabel(page, "Kids WiFi")
        val details = Phone.follow(page)
        assertEquals(SecondaryNetworkDetailActivity::class.java, details.javaClass)
        assertTrue(screenText(details).toString() + ApiStub.requests, Phone.waitFor { "Kids WiFi" in screenText(details) })
        clickNearest(nodes(details).first { it.config.getOrNull(SemanticsProperties.TestTag) == Phone.app.getString(resources.Strings.m1) })
        return Phone.follow(details).also { assertEquals(EditSecondaryNetworkActivity::class.java, it.javaClass) }
    }

    @Test
    fun aSecondaryNetworkIsRenamedOnItsEditScreen() {
        val screen = editScreen()
        val ssid = { nodesWith(screen, SemanticsProperties.EditableText).firstOrNull { it.config[SemanticsProperties.EditableText].text == "Kids WiFi" } }
        assertTrue(screenText(screen).toString() + ApiStub.requests, Phone.waitFor { ssid() != null })
        // The user types the new name and taps save.
        ssid()!!.config[SemanticsActions.SetText].action!!(AnnotatedString("Homework"))
        Phone.waitFor(300) { false }
        tapTag(screen, Phone.app.getString(resources.Strings.B5))
        val ok = waitWhileSpinning { "\"ssid\":\"Homework\"" in ApiStub.store["network:secondary:event-1"].orEmpty() }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
    }

    @Test
    fun aSecondaryNetworkIsDeletedFromItsEditScreen() {
        val screen = editScreen()
        val shown = Phone.waitFor { nodesWith(screen, SemanticsProperties.EditableText).any { it.config[SemanticsProperties.EditableText].text == "Kids WiFi" } }
        assertTrue(nodesWith(screen, SemanticsProperties.EditableText).map { it.config[SemanticsProperties.EditableText].text }.toString() + Phone.visibleText(screen) + ApiStub.requests, shown)
        tapTag(screen, Phone.app.getString(resources.Strings.p1))
        // The confirmation dialog's OK button.
        assertTrue(Phone.waitFor { Phone.app.getString(resources.Strings.ok_button) in screenText(screen) })
        clickText(Phone.app.getString(resources.Strings.ok_button))
        val ok = waitWhileSpinning { ApiStub.store["network:secondary:event-1"] == null }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
    }

    /**
     * Like Phone.waitFor, but runs the main looper a bounded number of tasks at a time: the edit
     * screen keeps its progress spinner (an endless animation) up after a save or delete, and
     * idling the looper would follow its frames forever.
     */
    private fun waitWhileSpinning(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (System.nanoTime() < end) {
            repeat(50) { if (!looper.isIdle) looper.runOneTask() }
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Taps the button of the dialog on top that holds [label]. */
    private fun clickText(label: String) {
        fun find(n: SemanticsNode): SemanticsNode? =
            n.children.firstNotNullOfOrNull { find(it) } ?: n.takeIf { SemanticsActions.OnClick in it.config && label in subtreeTexts(it) }
        val root = (ShadowDialog.getLatestDialog()!!.window!!.decorView as android.view.ViewGroup).let { v ->
            generateSequence(listOf<android.view.View>(v)) { level -> level.flatMap { c -> if (c is android.view.ViewGroup) (0 until c.childCount).map { c.getChildAt(it) } else emptyList() }.ifEmpty { null } }
                .flatten().filterIsInstance<ViewRootForTest>().first()
        }
        find(root.semanticsOwner.unmergedRootSemanticsNode)!!.config[SemanticsActions.OnClick].action!!()
    }
}
