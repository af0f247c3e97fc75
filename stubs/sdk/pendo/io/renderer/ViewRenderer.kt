// Stand-in for the Pendo SDK's view renderer contract (sdk.pendo.io.renderer, not served here):
// turns one Android view into a screen-replay node.
package sdk.pendo.io.renderer

import android.view.View
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.node.ViewNode

internal interface ViewRenderer<T : View> {
    fun render(id: Int, view: T, depth: Int, privacyConfig: PrivacyConfig): ViewNode
}
