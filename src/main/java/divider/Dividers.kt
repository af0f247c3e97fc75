package divider

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDividers

/** A divider between sections, drawn in the given style. */
@Composable
fun SectionDivider(style: DividerStyle = DividerStyle.FULL_WIDTH_THICK) {
    HorizontalDividers(style)
}

/** A 1dp line under a list row. */
@Composable
fun ListDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier = modifier, thickness = 1.dp)
}

/** An 8dp band for FULL_WIDTH_THICK, a 1dp line for THIN; NONE or visible = false draws nothing. */
@Composable
fun AppDivider(
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    type: DividerType = DividerType.THIN
) {
    if (visible && type != DividerType.NONE) {
        HorizontalDivider(modifier = modifier, thickness = if (type == DividerType.FULL_WIDTH_THICK) 8.dp else 1.dp)
    }
}

@Composable
fun AppDivider(type: DividerType) {
    AppDivider(modifier = Modifier, visible = true, type = type)
}
