package testsupport

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/**
 * Every Compose semantics node under [root]: for each ViewRootForTest in the view tree, its unmerged
 * root node and all the nodes below it, parents before their children.
 */
fun nodes(root: View): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
    fun view(v: View) {
        if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
    }
    view(root)
    return out
}

/** Every Compose semantics node of the activity's own window (not of the dialogs over it). */
fun nodes(activity: Activity): List<SemanticsNode> = nodes(activity.window.decorView)

/** The node's own texts (SemanticsProperties.Text), without its children's. */
fun ownTexts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

/** The node's own texts, then its children's, recursively. */
fun subtreeTexts(n: SemanticsNode): List<String> = ownTexts(n) + n.children.flatMap { subtreeTexts(it) }

/**
 * The nodes under [root], then those of every other window the app has open (bottom sheets and dialogs
 * draw in windows of their own).
 */
fun windowNodes(root: View): List<SemanticsNode> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val roots = global.getDeclaredField("mViews").apply { isAccessible = true }
        .get(global.getMethod("getInstance").invoke(null)) as List<*>
    return (listOf(root) + roots.filterIsInstance<View>().filter { it !== root }).flatMap { nodes(it) }
}

/** Runs the node's own click, else the nearest one below it, else the nearest above it (a tag may sit on a label box). */
fun clickNearest(node: SemanticsNode) {
    fun below(n: SemanticsNode): SemanticsNode? =
        if (SemanticsActions.OnClick in n.config) n else n.children.firstNotNullOfOrNull { below(it) }
    var target = below(node)
    var up = node.parent
    while (target == null && up != null) { if (SemanticsActions.OnClick in up.config) target = up; up = up.parent }
    target!!.config[SemanticsActions.OnClick].action!!()
}

/**
 * Taps [trigger], which opens a popup menu, then the menu's item that shows [label], and waits until the menu
 * has closed; the looper runs task by task meanwhile ([Phone.runTasksUntil]). Returns false if either never came.
 */
fun pickFromMenu(screen: Activity, trigger: SemanticsNode, label: String): Boolean {
    trigger.config[SemanticsActions.OnClick].action!!()
    // in the popup's window: the screen's own may show the picked label too
    fun item() = windowNodes(screen.window.decorView).drop(nodes(screen).size)
        .lastOrNull { it.layoutInfo !== trigger.layoutInfo && SemanticsActions.OnClick in it.config && label in subtreeTexts(it) }
    if (!Phone.runTasksUntil { Phone.draw(screen); item() != null }) return false
    item()!!.config[SemanticsActions.OnClick].action!!()
    return Phone.runTasksUntil { Phone.draw(screen); item() == null }
}
