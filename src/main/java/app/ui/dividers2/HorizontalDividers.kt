package app.ui.dividers2

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider as LineDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Thin styles draw a 1dp line, thick ones an 8dp band. PADDED_THIN keeps 16dp free on each side;
 * the others span the full width.
 */
@Composable
fun HorizontalDividers(style: DividerStyle = DividerStyle.FULL_WIDTH_THIN) {
    LineDivider(
        modifier = if (style == DividerStyle.PADDED_THIN) Modifier.padding(horizontal = 16.dp) else Modifier,
        thickness = if (style == DividerStyle.FULL_WIDTH_THICK) 8.dp else 1.dp
    )
}

@Composable
fun HorizontalDivider(style: DividerStyle = DividerStyle.FULL_WIDTH_THIN) {
    HorizontalDividers(style)
}

@Composable
fun horizontalDivider(style: DividerStyle = DividerStyle.FULL_WIDTH_THIN) {
    HorizontalDividers(style)
}

@Composable
fun customHorizontalDivider(style: DividerStyle = DividerStyle.FULL_WIDTH_THIN) {
    HorizontalDividers(style)
}
