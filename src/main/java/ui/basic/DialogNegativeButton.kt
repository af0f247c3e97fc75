/*
 * Draws a text-only dialog button: a transparent, padded box around a semibold 17sp label that
 * runs the given callback when tapped. The label color defaults to a color resource, and the
 * caller's modifier comes before the fixed padding.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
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
import androidx.compose.material3.Text
import ui.R
import theme.appFontFamily as AppFontFamily

/**
 * The tap callback is the parameter named onPositiveButtonClick, even though this is the negative
 * button.
 */
@Composable
fun dialogNegativeButton(
    label: String,
    color: Color = colorResource(R.color.dialog_negative_button_text),
    negativeBtnTestId: String,
    modifier: Modifier = Modifier,
    onPositiveButtonClick: () -> Unit
) {
    // Remembered so the same interaction source lasts across recompositions. The null indication
    // passed to clickable below means a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Padding comes first in the modifier chain, so the background, test tag and click area all
    // cover only the space inside the 25dp and 15dp insets.
    Box(
        modifier = modifier
            .padding(start = 25.dp, end = 25.dp, top = 15.dp, bottom = 15.dp)
            .background(Color.Transparent).semantics {
                testTag = negativeBtnTestId
            }.clickable(interactionSource, null, onClick = onPositiveButtonClick),
        contentAlignment = Alignment.Center
    ) {
        // Size, weight and font are fixed here, and only the color can be changed by the caller.
        Text(
            text = label,
            color = color,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFontFamily
        )
    }
}
