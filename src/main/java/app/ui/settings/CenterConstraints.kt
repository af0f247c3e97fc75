/*
 * Pins an element to the parent's bottom-start corner, leaving its top and end unconstrained.
 */
package app.ui.settings

import androidx.constraintlayout.compose.ConstrainScope

class CenterConstraints {
    fun applyConstraints(constraintScope: ConstrainScope) {
        constraintScope.run {
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
        }
    }
}
