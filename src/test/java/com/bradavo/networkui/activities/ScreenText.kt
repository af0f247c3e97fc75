package com.bradavo.networkui.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog
import testsupport.Phone

/** The texts of the screen and of a dialog shown over it (dialogs have their own window). */
internal fun screenText(activity: Activity): List<String> {
    val out = Phone.visibleText(activity).toMutableList()
    fun node(n: SemanticsNode) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.children.forEach { node(it) }
    }
    fun view(v: View) {
        if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
    }
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { view(it) }
    return out
}

/** The screen's semantics nodes that carry [property]. */
internal fun <T> nodesWith(activity: Activity, property: androidx.compose.ui.semantics.SemanticsPropertyKey<T>): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun node(n: SemanticsNode) {
        if (property in n.config) out += n
        n.children.forEach { node(it) }
    }
    fun view(v: View) {
        if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
    }
    view(activity.window.decorView)
    return out
}

/** The semantics nodes of the dialog shown on top, if one shows. */
internal fun dialogNodes(): List<SemanticsNode> =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { testsupport.nodes(it) }.orEmpty()

/** Taps the innermost clickable node holding [label] (a popup's whole form is clickable too), in the dialog on top or on the screen. */
internal fun tapLabel(activity: Activity, label: String) {
    (dialogNodes() + nodesWith(activity, androidx.compose.ui.semantics.SemanticsActions.OnClick))
        .filter { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config && label in testsupport.subtreeTexts(it) }
        .minBy { testsupport.subtreeTexts(it).size }
        .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!()
}

/** Taps the screen's clickable node tagged [tag]. */
internal fun tapTag(activity: Activity, tag: String) {
    nodesWith(activity, androidx.compose.ui.semantics.SemanticsActions.OnClick)
        .first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!()
}
