// Stand-in for the Pendo SDK's node builder contract (sdk.pendo.io.compose, not served here): a
// builder says whether it handles a semantics node and builds its node.
package sdk.pendo.io.compose

import android.content.res.Resources
import androidx.compose.ui.semantics.SemanticsNode
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.node.ViewNode

interface SRNodeBuilder {
    fun matches(node: SemanticsNode): Boolean

    fun build(node: SemanticsNode, resources: Resources, privacyConfig: PrivacyConfig): ViewNode
}
