package com.bradavo.settingsui.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.model.User
import com.jalrizo.smarthome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The settings jobs, signed in, through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeIf { it.startsWith("settings/") }
        (Phone.app as IBradavoApplication).runtimeState.putBoolean("NETWORK_CURRENT_STATE", true)
    }

    // Runs the main looper a frame at a time, the frames no longer moving the clock on their own:
    // the screens' spinners draw frames without end, so a full idle would not come back.
    private fun pump(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        ShadowChoreographer.setPaused(true)
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
    }

    private fun open(action: String): Activity = Phone.launch(Intent(action)).also { pump(1_000) { false } }

    // The semantics nodes of the screen and of any dialog over it.
    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out += n
            n.children.forEach { walk(it) }
        }
        fun view(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { view(it.window!!.decorView) }
        return out
    }

    private fun tap(activity: Activity, tag: String, index: Int = 0) {
        assertTrue("no $tag", pump { nodes(activity).any { it.config.getOrNull(SemanticsProperties.TestTag) == tag } })
        nodes(activity).filter { it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config }[index]
            .config[SemanticsActions.OnClick].action!!()
        pump(500) { false }
    }

    private fun type(activity: Activity, index: Int, text: String) {
        nodes(activity).filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        pump(200) { false }
    }

    private fun shows(activity: Activity, text: String) = assertTrue("$text not shown", pump {
        nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } }
    })

    private fun string(id: Int) = Phone.app.getString(id)

    @Test
    fun changingTheLanguageSendsItAndAsksToRestart() {
        val page = open("com.bradavo.settingsui.LANGUAGE_PAGE")
        tap(page, string(R.string.language_option_description) + string(R.string.french_title))
        tap(page, "languageSave")
        assertTrue(pump { "fr_CA" in ApiStub.store["locale"].orEmpty() })
        shows(page, string(R.string.languageChangedMessage))
    }

    @Test
    fun turningAnAlertOffAndResettingTheAlerts() {
        val page = open("com.bradavo.settingsui.ALERT_PAGE")
        shows(page, "Router offline")
        tap(page, string(R.string.notificationItemDescription))
        assertTrue(pump { ApiStub.store["settings/alert/Network|ROUTER_OFFLINE"] == "false" })
        // The reset button is the list's last row.
        nodes(page).first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!(0f, 5_000f)
        tap(page, string(R.string.resetButtonDescription))
        assertTrue(pump { ApiStub.store.keys.none { it.startsWith("settings/alert/") } })
    }

    private fun openMyAccount(): Activity {
        val user = User(email = ApiStub.USER_EMAIL, firstName = "Ann", lastName = "Lee")
        (Phone.app as IBradavoApplication).runtimeState.put("DASHBOARD", DashboardResponseModel(user = user))
        return open("com.bradavo.settingsui.MYACCOUNT_PAGE")
    }

    @Test
    fun editingMyAccountSendsTheNewName() {
        val page = openMyAccount()
        type(page, 0, "Anna")
        type(page, 3, ApiStub.USER_PASSWORD)
        tap(page, "accountSave")
        assertTrue(pump { "\"firstName\":\"Anna\"" in ApiStub.store["settings/account"].orEmpty() })
        shows(page, string(R.string.profile_updated))
    }

    @Test
    fun anEmptyFirstNameShowsItsMessage() {
        val page = openMyAccount()
        type(page, 0, " ")
        tap(page, "accountSave")
        shows(page, string(R.string.requiredTextMessage))
        assertEquals(null, ApiStub.store["settings/account"])
    }

    private fun openByClass(name: String): Activity =
        Phone.launch(Intent().setClassName(Phone.app, "com.bradavo.settingsui.activities.$name")).also { pump(1_000) { false } }

    @Test
    fun invitingAnAdminSendsTheInviteAndCloses() {
        val page = openByClass("InviteAdminActivity")
        type(page, 0, "Bob")
        type(page, 1, "Stone")
        type(page, 2, "bob@example.com")
        tap(page, "inviteAdmin")
        assertTrue(pump { "\"firstName\":\"Bob\"" in ApiStub.store["settings/admin/bob@example.com"].orEmpty() })
        assertTrue(pump { page.isFinishing })
    }

    @Test
    fun anInvitedAdminIsShownAndInvitedAgain() {
        ApiStub.store["settings/admin/kim@example.com"] =
            """{"userId":"admin-kim","firstName":"Kim","lastName":"Ray","email":"kim@example.com","status":"PENDING","created":0}"""
        val page = openByClass("SecondaryAdminDetailsActivity")
        shows(page, "Kim Ray")
        tap(page, string(R.string.inviteButtonText))
        assertTrue(pump { "PUT map/v3/mobile/account/secondary/reinvite" in ApiStub.requests })
        assertTrue(pump { page.isFinishing })
    }

    @Test
    fun deletingMyAccountRemovesItAndSaysSo() {
        val page = openMyAccount()
        tap(page, "removeAccount")
        tap(page, string(R.string.dialog_positive_button_description))
        assertTrue(pump { ApiStub.store["settings/account" + "removed"] == "true" })
        shows(page, string(R.string.account_deleted))
    }
}
