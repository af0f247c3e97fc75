/*
 * Pins a composable vertically centred in its ConstraintLayout parent and 20 dp in from the
 * parent's end edge.
 */
package app.security.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object IconConstraintBlock {
    fun applyConstraints(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.end.linkTo(anchor = scope.parent.end, margin = 20.dp)
    }
}
