package com.bradavo.settingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import app.di3.AppBootstrap
import app.di3.FeatureBootstrap
import app.endpoint.Endpoints
import app.res.dimens.StringIds
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import com.bradavo.baseui.helpers.SessionHelper
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settingsres.SettingsStrings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** Developer environments and the router apps of the services sheet, through SETTING_PAGE. */
// The environment test runs last: the stage environment it picks stays for the process.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class SettingsDeveloperServicesJobsTest : SettingsPageTest() {

    private val app get() = Phone.app as IBradavoApplication

    @Before
    fun openSettings() {
        // A session an earlier test in this JVM left ends first, as the app ends it.
        runBlocking { SessionHelper.initialize(Phone.app) }
        signIn()
    }

    // The switch of the services sheet row that [label] heads (the row's label, caption, then its switch).
    private fun switchOf(label: String) = windowNodes(page.window.decorView).let { nodes ->
        nodes.drop(nodes.indexOfFirst { label in ownTexts(it) } + 1).firstOrNull { SemanticsProperties.ToggleableState in it.config }
    }

    @Test
    fun tappingTheVersionOpensTheEnvironmentsAndStageIsWhereTheAppGoesNext() {
        val urlKey = "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
        val stage = AppBootstrap.getService().byEnvironment("stage")
        page = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
        tapText(string(R.string.settings_about))
        // The count is checked before it goes up: the eleventh tap within two seconds opens the picker.
        repeat(11) {
            tap(string(SettingsStrings.aboutTitle))
            Phone.waitFor(200) { false }
        }
        tapText(string(SettingsStrings.env_stage))
        tapText(string(SettingsStrings.action_yes))
        // (Every environment of the test build points at the stand-in: the picked mode tells them apart.)
        assertTrue(Phone.waitFrames { runBlocking(Dispatchers.IO) { app.keyValueStore.getString("MODE") } == "Stage" })
        assertEquals(stage.mapBaseUrl, runBlocking(Dispatchers.IO) { app.keyValueStore.getString(urlKey) })
        // The next API client goes to that environment's host.
        val before = ApiStub.requests.size
        runBlocking(Dispatchers.IO) { FeatureBootstrap.networkClient.getClient().get("map/v1/mobile/application/id") }
        assertTrue(ApiStub.requests.drop(before).any { "map/v1/mobile/application/id" in it })
    }

    @Test
    fun aRouterAppIsInstalledAndUninstalledFromTheServicesSheet() {
        page = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
        tapText(string(R.string.settings_services))
        val name = string(StringIds.ciepFallbackName)
        assertTrue(shows(name))
        switchOf(name)!!.config[SemanticsActions.OnClick].action!!()
        tapText(string(StringIds.confirm))
        assertTrue(Phone.waitFor { ApiStub.store.containsKey("app:app-ciep:router-1") })
        assertTrue(Phone.waitFrames { switchOf(name)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On })

        switchOf(name)!!.config[SemanticsActions.OnClick].action!!()
        tapText(string(StringIds.confirm))
        assertTrue(Phone.waitFor { !ApiStub.store.containsKey("app:app-ciep:router-1") })
        assertTrue(Phone.waitFrames { switchOf(name)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off })
    }
}
