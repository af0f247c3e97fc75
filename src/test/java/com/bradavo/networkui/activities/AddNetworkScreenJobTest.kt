package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** The add-network screen (AddNetworkActivity, started by its class) after the app's sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddNetworkScreenJobTest {
    @Before
    fun signedIn() {
        signIn()
        val app = Phone.app as IBradavoApplication
        runBlocking { app.keyValueStore.put("orgID", "org-1") }
        app.runtimeState.putString("RUNTIME_STATE_SERIAL_NUMBER", "SN-router-1")
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
        // The drop-down's popup polls its place in an endless frame loop; such loops wait here.
        @OptIn(InternalComposeUiApi::class)
        WindowRecomposerPolicy.setFactory {
            it.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
                override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
            })
        }
    }

    @After
    fun close() {
        Phone.closeAll()
        @OptIn(InternalComposeUiApi::class)
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    private fun allTexts(screen: Activity) = windowNodes(screen.window.decorView).flatMap { n ->
        ownTexts(n) + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun tap(screen: Activity, text: String) =
        clickNearest(windowNodes(screen.window.decorView).first { text in ownTexts(it) })

    @Test
    fun aNetworkIsAddedOnTheScreen() {
        val screen = Phone.launch(Intent(Phone.app, AddNetworkActivity::class.java))
        val band = screen.getString(com.jalrizo.smarthome.R.string.band_label)
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { band in allTexts(screen) })
        tap(screen, band)
        val type = screen.getString(com.jalrizo.smarthome.R.string.LABEL_CONNECTED_DEVICE)
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { type in allTexts(screen) })
        tap(screen, type)
        val fields = { windowNodes(screen.window.decorView).filter { SemanticsActions.SetText in it.config } }
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { fields().size == 2 })
        fields()[0].config[SemanticsActions.SetText].action!!(AnnotatedString("Visitors"))
        Phone.waitFrames(300) { false }
        fields()[1].config[SemanticsActions.SetText].action!!(AnnotatedString("Visit2024pass"))
        Phone.waitFrames(300) { false }
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.add_network_subtitle))
        val ok = Phone.waitFrames { ApiStub.store.values.any { "\"ssid\":\"Visitors\"" in it } }
        assertTrue(allTexts(screen).toString() + ApiStub.requests, ok)
    }
}
