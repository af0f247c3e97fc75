/*
 * Renders a dialog's confirm action as bold, padded text that runs a callback when tapped, with no
 * ripple or other press highlight and a test tag for UI tests.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

/**
 * The color default is read from a resource during composition, so callers pass color only to
 * override it; the caller's modifier comes before this function's own padding, background, tag and
 * click handling.
 */
@Composable
fun dialogPositiveButton(
    label: String,
    color: Color = colorResource(ColorIds.positiveButtonLabel),
    positiveBtnTestId: String,
    modifier: Modifier = Modifier,
    onPositiveButtonClick: () -> Unit) {
    // Remembered so the same interaction source survives recomposition; because indication is
    // null, it drives no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier
            .padding(horizontal = 25.dp, vertical = 15.dp)
            .background(Color.Transparent)
            .semantics(mergeDescendants = false) { testTag = positiveBtnTestId }
            .clickable(interactionSource = interactionSource, indication = null) { onPositiveButtonClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = color,
            fontSize = 17.00f.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily
        )
    }
}
