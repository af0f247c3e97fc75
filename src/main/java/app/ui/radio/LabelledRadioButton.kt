/*
 * Draws one horizontal row that is either a working radio button with a primary label and an
 * optional secondary label, or, when showIcon is true, accent-coloured placeholder shapes sized
 * like those parts. The placeholder branch ignores radioState, enabled, both labels, both tags and
 * onCheckedChange. The real branch hands radioState, enabled and onCheckedChange to
 * BaseRadioButton and marks each label with its tag through pendoTag and a semantics content
 * description.
 */
package app.ui.radio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.dimens.FontResources
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag
import uikit.radiobutton.BaseRadioButton
import uikit.radiobutton.RadioButtonState as RadioState

/**
 * The tag defaults are string resources read during composition, so callers can override them per
 * row; showSecondary decides both whether the second label is drawn and how many placeholder bars
 * appear.
 */
@Composable
fun LabelledRadioButton(
    label: String = "",
    secondaryLabel: String = "",
    showSecondary: Boolean, showIcon: Boolean,
    radioState: RadioState, enabled: Boolean,
    onCheckedChange: ((Boolean) -> Unit)? = {}, primaryTag: String = stringResource(
        StringIds.labelledRadioPrimaryTag
    ),secondaryTag: String = stringResource(
        StringIds.labelledRadioSecondaryTag
    )
) {

    // Vertical centering lines up the 24dp circle or radio control with the middle of the label
    // column, whether it holds one line or two.
    Row(
        modifier = Modifier, verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The circle below is a 24dp box with a 32dp corner radius, which the shape scales down to
        // a full circle; it stands in for the radio control.
        if (showIcon) {
            // Placeholder shapes in place of the radio button and labels
            Box(
                modifier = Modifier
                    .background(
                        color = LocalAppColors.current.accent,
                        shape = RoundedCornerShape(32.dp)
                    )
                    .size(24.dp),

                contentAlignment = Alignment.Center
            ) { }

            // The 8dp gap matches the spacer after the real radio control, so both branches start
            // their text area at the same offset.
            Spacer(Modifier.size(8.dp))

            // Two bars, 24dp and 12dp tall with a 4dp gap between them, give a 40dp column;
            // without showSecondary a single 24dp bar is drawn.
            if (showSecondary) {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start

                ) {
                    // This bar stands in for the primary label.
                    Box(
                        modifier = Modifier
                            .size(width = 52.dp, height = 24.dp)
                            .background(
                                color = LocalAppColors.current.accent,
                                shape = RoundedCornerShape(4.dp)
                            ),
                    )

                    Spacer(Modifier.size(4.dp))

                    // The 12dp height echoes the 12sp size and line height used by the secondary
                    // label.
                    Box(
                        modifier = Modifier
                            .size(width = 52.dp, height = 12.dp)
                            .background(
                                color = LocalAppColors.current.accent,
                                shape = RoundedCornerShape(4.dp)
                            ),
                    )
                }

            } else {

                // The bar has the same size as the first bar of the two-line case, so toggling
                // showSecondary changes only the height of the placeholder.
                Box(
                    modifier = Modifier
                        .size(width = 52.dp, height = 24.dp)
                        .background(
                            color = LocalAppColors.current.accent,
                            shape = RoundedCornerShape(4.dp)
                        ),
                )
            }

        } else {

            // The enabled argument is passed as checked, so it alone decides the selected look;
            // onCheckedChange is forwarded as given, including null.
            BaseRadioButton(
                radioState = radioState, checked = enabled,
                onCheckedChange = onCheckedChange,
            )
            Spacer(Modifier.size(8.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The one tag string serves as both the pendoTag and the content description; the
                // size, family and weight come from AppDimens, and the line height is fixed at
                // 17.6sp.
                Text(
                    text = label,
                    modifier = Modifier.pendoTag(primaryTag).semantics { contentDescription = primaryTag },
                    style = TextStyle(
                        color = LocalAppColors.current.primaryText,
                        fontSize = AppDimens.fontSize,
                        fontFamily = AppDimens.fontFamily,
                        fontWeight = FontWeight(AppDimens.fontWeight),
                        lineHeight = 17.6.sp,
                    )
                )

                if (showSecondary) {
                    // Drawn only with showSecondary, in the secondaryText colour with a fixed 12sp
                    // size and line height and the regular font resource at weight 400.
                    Text(
                        text = secondaryLabel,
                        modifier = Modifier.pendoTag(secondaryTag).semantics { contentDescription = secondaryTag },

                        style = TextStyle(
                            color = LocalAppColors.current.secondaryText,
                            fontSize = 12.sp,
                            fontFamily = FontFamily(
                                Font(FontResources.regular)
                            ),
                            fontWeight = FontWeight(400),
                            lineHeight = 12.sp,

                            )
                    )
                }
            }
        }

    }
}
