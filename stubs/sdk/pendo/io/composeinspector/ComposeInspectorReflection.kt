// Stand-in for the Pendo SDK's Compose inspector (sdk.pendo.io.composeinspector, not served here):
// finds a Compose root view and its semantics owner.
package sdk.pendo.io.composeinspector

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsOwner

class ComposeInspectorReflection {

    fun isComposeView(view: View): Boolean = view is AbstractComposeView || view is RootForTest

    fun getSemanticsOwner(view: View): SemanticsOwner? =
        (view as? RootForTest)?.semanticsOwner
            ?: ((view as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0) as? RootForTest)?.semanticsOwner
}
