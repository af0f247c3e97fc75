/*
 * Draws a checkbox next to a label column, or grey placeholder bars instead of the text while the
 * state is SKELETON. Two public overloads take either a styled AnnotatedString label or a plain
 * String label, and both forward to one private composable. They turn the no-argument onToggle
 * into the Boolean callback that renderCheckBox expects and discard the Boolean. The private
 * composable reads its palette from LocalAppColors, draws the checkbox first and then picks the
 * content by state. Each tag is applied both as a pendoTag and as a semantics testTag.
 */
package mirolin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.checkbox.CheckBoxState
import app.compose.checkbox.renderCheckBox
import app.res.R
import app.theme.AppDimens as AppFonts
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * Lays out the checkbox and its content in a row spaced 8dp apart, inside a box at least 77dp wide
 * and 34dp tall.
 */
@Composable
private fun CustomLabelledCheckBox(
    checked: Boolean,
    label: AnnotatedString,
    subLabel: String,
    state: CheckBoxState,
    showSubLabel: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
    labelTag: String,
    subLabelTag: String
) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .widthIn(min = 77.dp)
            .heightIn(min = 34.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier,

            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            renderCheckBox(checked, enabled, state, onCheckedChange)

            // Only SKELETON shows placeholders. Every other state shows the real text, so label
            // and subLabel are ignored while loading.
            when (state) {
                CheckBoxState.SKELETON -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The first bar's height depends only on whether subLabel is empty, not on
                        // showSubLabel: 18dp when there is sub-text and 24dp otherwise. The second
                        // 12dp bar is drawn in both cases.
                        Box(
                            modifier = Modifier
                                .heightIn(min = if (subLabel.isNotEmpty()) 18.dp else 24.dp)
                                .widthIn(min = 77.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(colors.skeleton)
                        )
                        Spacer(Modifier.height(2.dp))
                        Box(
                            modifier = Modifier
                                .heightIn(min = 12.dp)
                                .widthIn(min = 77.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(colors.skeleton)
                        )
                    }
                }

                else -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Because mergeDescendants is false, the label and sub-label stay separate
                        // semantics nodes that tests can find by their own tags.
                        Text(
                            text = label,
                            modifier = Modifier
                                .pendoTag(labelTag)
                                .semantics(mergeDescendants = false) {
                                    testTag = labelTag
                                },
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFonts.primary,
                                color = colors.labelText
                            )
                        )
                        // Both conditions must hold, so an empty subLabel stays hidden even when
                        // showSubLabel is true.
                        if (showSubLabel && subLabel.isNotEmpty()) {
                            Text(
                                text = subLabel,
                                modifier = Modifier
                                    .pendoTag(subLabelTag)
                                    .semantics(mergeDescendants = false) {
                                        testTag = subLabelTag
                                    },
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = AppFonts.primary,
                                    color = colors.subLabelText
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * This overload takes a styled label. Its tag defaults come from string resources, which works
 * because default arguments of a composable are evaluated in composable scope.
 */
@Composable
fun LabelledCheckBox(
    checked: Boolean,
    label: AnnotatedString,
    state: CheckBoxState,
    labelSubText: String,
    showSubLabel: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit = {},
    labelTag: String = stringResource(R.string.labelled_checkbox_label_tag),
    subLabelTag: String = stringResource(R.string.labelled_checkbox_sublabel_tag)
) {
    // The wrapper drops the new checked value, so the caller must keep and flip the checked state
    // itself inside onToggle.
    CustomLabelledCheckBox(
        checked = checked,
        label = label,
        subLabel = labelSubText,
        state = state,
        showSubLabel = showSubLabel,
        enabled = enabled,
        onCheckedChange = { onToggle() },
        labelTag = labelTag,
        subLabelTag = subLabelTag
    )
}

/**
 * This overload is for plain text. It puts onToggle last so callers can pass it as a trailing
 * lambda, unlike the overload above where it precedes the tags.
 */
@Composable
fun LabelledCheckBox(
    checked: Boolean,
    label: String,
    state: CheckBoxState,
    labelSubText: String,
    showSubLabel: Boolean,
    enabled: Boolean,
    labelTag: String = stringResource(R.string.labelled_checkbox_label_tag),
    subLabelTag: String = stringResource(R.string.labelled_checkbox_sublabel_tag),
    onToggle: () -> Unit = {},
) {
    // The label is wrapped in an AnnotatedString with no span styles, so it renders with only the
    // TextStyle set in the private composable.
    CustomLabelledCheckBox(
        checked = checked,
        label = AnnotatedString(label),
        subLabel = labelSubText,
        state = state,
        showSubLabel = showSubLabel,
        enabled = enabled,
        onCheckedChange = { onToggle() },
        labelTag = labelTag,
        subLabelTag = subLabelTag
    )
}
