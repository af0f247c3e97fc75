package com.bradavo.networkui.activities

import android.app.Activity
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertTrue
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.windowNodes

/** The screen's own texts and the texts typed into its fields. */
internal fun allTexts(screen: Activity) = windowNodes(screen.window.decorView).flatMap { n ->
    ownTexts(n) + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
}

/** Taps the clickable node nearest to the one showing [text]. */
internal fun tap(screen: Activity, text: String) =
    clickNearest(windowNodes(screen.window.decorView).first { text in ownTexts(it) })

/** Waits until [screen] (or a sheet over it) shows [text], then taps it. */
internal fun tapWhenShown(screen: Activity, text: String) {
    assertTrue(allTexts(screen).toString(), Phone.waitFrames { windowNodes(screen.window.decorView).any { text in ownTexts(it) } })
    tap(screen, text)
}

/**
 * A drop-down's popup polls its place on the screen in an endless frame loop, which the paused
 * main looper would follow for ever; as under the Compose test rule, endless frame loops wait
 * instead, while the finite animations run. [withEndlessFrameLoops] restores the default.
 */
@OptIn(InternalComposeUiApi::class)
internal fun withoutEndlessFrameLoops() {
    val policy = object : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
    }
    WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(policy) }
}

@OptIn(InternalComposeUiApi::class)
internal fun withEndlessFrameLoops() = WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)

/**
 * Fills the add-network form shown on [screen] as a user does (picks the band the router offers,
 * types [ssid] and [password]), saves, and checks that the stand-in keeps the network.
 */
internal fun addNetworkThroughTheForm(screen: Activity, ssid: String, password: String) {
    fillAndSubmitTheForm(screen, ssid, password)
    val ok = Phone.waitFrames { ApiStub.store.values.any { "\"ssid\":\"$ssid\"" in it } }
    assertTrue(allTexts(screen).toString() + ApiStub.requests, ok)
}

/** Fills the add-network form on [screen] with [ssid] and [password] as a user does (on its default schedule when [scheduled]), and taps add. */
internal fun fillAndSubmitTheForm(screen: Activity, ssid: String, password: String, scheduled: Boolean = false) {
    tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.band_label))
    tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.LABEL_CONNECTED_DEVICE))
    if (scheduled) tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.scheduled_option))
    val fields = { windowNodes(screen.window.decorView).filter { SemanticsActions.SetText in it.config } }
    assertTrue(allTexts(screen).toString(), Phone.waitFrames { fields().size == 2 })
    fields()[0].config[SemanticsActions.SetText].action!!(AnnotatedString(ssid))
    Phone.waitFrames(300) { false }
    fields()[1].config[SemanticsActions.SetText].action!!(AnnotatedString(password))
    Phone.waitFrames(300) { false }
    tap(screen, screen.getString(com.jalrizo.smarthome.R.string.add_network_subtitle))
}
