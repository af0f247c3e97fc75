/*
 * Draws the default-priority icon at a fixed size and attaches its accessible label through
 * semantics.
 */
package networkui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.Strings
import resources.Drawables

internal object DefaultPriorityUiLambda {

    @Composable
    fun Content() {
        // Resolved here because the semantics block below is not composable and cannot call
        // stringResource.
        val description = stringResource(id = Strings.defaultPriorityDescription)
        // Padding applied after the size shrinks the drawn glyph to 16dp inside a 40dp box (40 −
        // 2×12). The null contentDescription leaves the label to the semantics modifier, and
        // Color.Unspecified keeps the drawable's own colors.
        Icon(
            modifier = Modifier
                .width(40.dp)
                .height(40.dp)
                .padding(12.dp)
                .semantics { this.contentDescription = description },
            painter = painterResource(id = Drawables.defaultPriorityIcon),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }
}
