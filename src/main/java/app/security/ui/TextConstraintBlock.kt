/*
 * Constrains a row's text area to be vertically centred in the parent, to start 18 dp from the
 * parent's start and to end 20 dp before the given icon reference.
 */
package app.security.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TextConstraintBlock(private val iconRef: ConstrainedLayoutReference) {
    fun applyConstraints(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start, 18.dp)
        // The end edge links to the icon rather than to the parent, which keeps the text clear of
        // the icon.
        scope.end.linkTo(anchor = iconRef.start, margin = 20.dp)
        // Text fills the space between the parent start and the icon
        scope.width = Dimension.fillToConstraints
    }
}
