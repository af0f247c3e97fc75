/*
 * Tests a semantics node's configuration by key name: one check for a Text entry, another for Text
 * together with slider evidence.
 */
package sdk.pendo.io.accessibility

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties

internal object SemanticsNodeChecks {

    fun hasTextRole(node: SemanticsNode): Boolean =
        node.config.any { it.key.name == SemanticsProperties.Text.name }

    fun isSliderNode(node: SemanticsNode): Boolean {
        var hasText = false; var hasSlider = false; var hasSetProgress = false
        for (entry in node.config) {
            when (entry.key.name) {
                SemanticsProperties.Text.name -> hasText = true
                "Role" -> if (entry.value.toString() == "Slider") hasSlider = true
                "SetProgress" -> hasSetProgress = true
            }
            // Returns once Text and either a Slider role or a SetProgress key have both been seen,
            // in any order; other roles never set the flag.
            if (hasText && (hasSlider || hasSetProgress)) return true
        }
        return false
    }
}
