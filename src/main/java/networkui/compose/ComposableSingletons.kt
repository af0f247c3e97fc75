/*
 * Holds one prebuilt composable lambda that draws the scheduled-priority icon with the drawable's
 * own colours, since the tint is Color.Unspecified. The accessibility label is attached through a
 * semantics block, so Icon's own contentDescription is null.
 */
package networkui.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import resources.Drawables
import resources.Strings

object ComposableSingletons {
    /**
     * Because width and height come before padding, the 12dp padding sits inside the 40dp box,
     * leaving a 16dp area (40 − 2 × 12) for the drawn icon.
     */
    val scheduledPriorityIconLambda: @Composable () -> Unit = {
        val contentDescription = stringResource(Strings.scheduledPriorityIconDescription)
        Icon(
            painter = painterResource(Drawables.scheduledPriorityIcon),
            contentDescription = null,
            modifier = Modifier
                .width(40.dp)
                .height(40.dp)
                .padding(12.dp)
                .semantics {
                    // The string is resolved above because stringResource is composable and cannot
                    // be called inside the non-composable semantics lambda.
                    this.contentDescription = contentDescription
                },
            tint = Color.Unspecified
        )
    }
}
