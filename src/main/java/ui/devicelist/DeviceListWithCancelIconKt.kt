/*
 * Draws one device row in Compose: an optional checkbox, an icon picked from an integer type, the
 * device name on a single line, and an optional cancel icon. The row keeps no checked state of its
 * own. A tap on the row or on the checkbox only reports a new value through onCheckedChange, so
 * the caller must pass that value back in as checked for the checkbox to change.
 * getDeviceListWithCancelIconTypeImage turns the type code into the drawable for the icon. Each
 * visible part gets a test tag that the caller supplies.
 */
package ui.devicelist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

/**
 * Stateless row. The color argument only sets the checked colour of the checkbox, and the name,
 * icon and cancel glyph ignore it.
 */
@Composable
fun DeviceListWithCheckboxCancelIcon(
    color: Color,
    name: String,
    type: Int,
    checked: Boolean,
    testIdParentLay: String,
    showCancel: Boolean,
    showCheckbox: Boolean,
    nameTestId: String,
    imageTestId: String,
    cancelTestId: String,
    checkBoxTestId: String,
    onCancelClick: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // remember keeps one interaction source across recompositions. It is used with indication =
    // null below, so a tap on the row shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // A tap anywhere on the row sends !checked, for example false becomes true. This also happens
    // when showCheckbox is false and no checkbox is drawn.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        onCheckedChange(!checked)
                    },
                )
                .semantics { testTag = testIdParentLay },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When the checkbox is hidden, the 10 dp spacer below is still laid out, so the icon keeps
        // a 10 dp gap from the start edge.
        if (showCheckbox) {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.CenterVertically)
                        .semantics { testTag = checkBoxTestId },
            ) {
                // The checkbox handles its own tap and passes on the value it computes, so a tap
                // on it does not also trigger the row's click.
                Checkbox(
                    checked = checked,
                    onCheckedChange = { onCheckedChange(it) },
                    modifier =
                        Modifier
                            .size(24.dp)
                            .align(Alignment.Center),
                    colors =
                        CheckboxDefaults.colors(
                            checkedColor = color,
                            uncheckedColor = colorResource(ColorIds.checkboxUnchecked),
                        ),
                )
            }
        }

        Spacer(modifier = Modifier.width(10.dp))
        Box(
            modifier =
                Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically)
                    .semantics { testTag = imageTestId },
        ) {
            // Color.Unspecified leaves the drawable's own colours in place instead of tinting it
            // with the current content colour.
            Icon(
                painter = painterResource(id = getDeviceListWithCancelIconTypeImage(type)),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                tint = Color.Unspecified,
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // weight(1f) gives the name column all the width left over, which pushes the cancel icon
        // to the end of the row. A name too long for that space is cut off with an ellipsis.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = name,
                    modifier =
                        Modifier
                            .semantics {
                                testTag = nameTestId
                            },
                    color = colorResource(ColorIds.text),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // clickable comes before padding, so the whole 24 dp square can be tapped, while the 8 dp
        // start padding shrinks the drawn glyph inside it. The icon's own click handler takes the
        // tap, so pressing cancel does not toggle the row.
        if (showCancel) {
            Icon(
                painter = painterResource(id = DrawableIds.cancel),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(24.dp)
                        .clickable(onClick = onCancelClick)
                        .padding(start = 8.dp)
                        .semantics { testTag = cancelTestId },
            )
        }
    }
}

/**
 * Each type code from 1 to 11 picks its own drawable. Any other value, such as 0, a negative
 * number or 12, falls back to typeImageDefault.
 */
@Composable
fun getDeviceListWithCancelIconTypeImage(type: Int): Int {
    return when (type) {
        1 -> DrawableIds.typeImage1
        2 -> DrawableIds.typeImage2
        3 -> DrawableIds.typeImage3
        4 -> DrawableIds.typeImage4
        5 -> DrawableIds.typeImage5
        6 -> DrawableIds.typeImage6
        7 -> DrawableIds.typeImage7
        8 -> DrawableIds.typeImage8
        9 -> DrawableIds.typeImage9
        10 -> DrawableIds.typeImage10
        11 -> DrawableIds.typeImage11
        else -> DrawableIds.typeImageDefault
    }
}
