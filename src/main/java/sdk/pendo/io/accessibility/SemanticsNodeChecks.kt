package sdk.pendo.io.accessibility

import V0.p_2
import V0.t_2

internal object SemanticsNodeChecks {

    fun hasTextRole(node: p_2): Boolean =
        node.n().any { it.key.a() == t_2.a_5.B().a() }

    fun isSliderNode(node: p_2): Boolean {
        var hasText = false; var hasSlider = false; var hasSetProgress = false
        for (entry in node.n()) {
            when (entry.key.a()) {
                t_2.a_5.B().a() -> hasText = true
                "Role" -> if (entry.value.toString() == "Slider") hasSlider = true
                "SetProgress" -> hasSetProgress = true
            }
            // Returns as soon as the text key and either a Slider role or SetProgress have been
            // seen, in any order.
            if (hasText && (hasSlider || hasSetProgress)) return true
        }
        return false
    }
}
