/*
 * Vertically centers an element and holds its end 20 dp inside the parent's end; its start stays
 * unconstrained.
 */
package app.ui.settings

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class StartConstraints {
    fun applyConstraints(constraintScope: ConstrainScope) {
        constraintScope.run {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end, margin = 20.dp)
        }
    }
}
