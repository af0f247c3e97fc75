/*
 * Centers a label vertically and stretches it from 18 dp past the parent's start to 20 dp before
 * the given switch reference.
 */
package app.ui.settings

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class LabelConstraints(private val switch: ConstrainedLayoutReference) {
    fun applyConstraints(constraintScope: ConstrainScope) {
        constraintScope.run {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start, margin = 18.dp)
            end.linkTo(switch.start, margin = 20.dp)
            // The width follows these links, so a long label wraps before it reaches the switch.
            width = Dimension.fillToConstraints
        }
    }
}
