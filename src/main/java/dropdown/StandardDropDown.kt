/*
 * Renders a single-choice dropdown field in Compose. StandardDropDown turns a DropDownState into
 * background, border and text colours and passes them, with the status, to the private
 * CustomStandardDropDown. That composable draws a rounded, bordered box holding a label and an
 * icon, and keeps two pieces of remembered state: whether the menu is open, and the box's measured
 * size. Tapping the box toggles the menu, which is drawn at the box's width. Choosing an item
 * closes the menu and hands the chosen string to onItemSelected. The SKELETON status hides the
 * label and icon, and both SKELETON and DISABLE stop the menu from opening.
 */
package dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import sdk.pendo.io.pendoTag
import app.theme.AppDimens as AppTypography
import app.theme.LocalAppColors
import uikit.R
import floatingdropdown.DropDownState

/**
 * Receives colours already resolved for the status. The status itself is read here only to check
 * for SKELETON and DISABLE.
 */
@Composable
private fun CustomStandardDropDown(
    label: String,
    backgroundColor: Color,
    border: Color,
    textColor: Color,
    painterResource: Int,
    iconColor: Color,
    status: DropDownState,
    items: List<String>,
    onItemSelected: (String) -> Unit = {},
    tag: String,
    labelTag: String,
    iconTag: String,
) {
    // Open or closed flag that lasts across recompositions and starts closed. A tap on the box
    // flips it, and both a dismiss request and an item click set it back to false.
    val expanded = remember { mutableStateOf(false) }
    // Box size in pixels, written each time the box is positioned. It stays Size.Zero until the
    // first layout pass, and it is only read to set the menu's width.
    val menuSize =
        remember { mutableStateOf(Size.Zero) }
    // Remembered so the menu's empty, indication-free clickable keeps one interaction source
    // across recompositions instead of getting a new one each time.
    val interactionSource = remember { MutableInteractionSource() }


    // Drop Down and Center Row
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable {
                // SKELETON and DISABLE block the toggle; every other status opens and closes the
                // menu on tap.
                if (status != DropDownState.SKELETON && status != DropDownState.DISABLE) {
                    // For the enabled statuses, the first tap opens the menu and the next tap
                    // closes it.
                    expanded.value = !expanded.value
                }
            }
            .onGloballyPositioned { coordinates ->
                menuSize.value = coordinates.size.toSize()
            }
            .pendoTag(tag)
            .semantics {
                // Uses the same string as pendoTag, so tests and the analytics SDK find this node
                // under one tag.
                testTag = tag
            }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .border(2.dp, border, RoundedCornerShape(8.dp)),
    ) {
        // With 9dp of top and bottom padding inside a box at least 48dp tall, the label and icon
        // are centred vertically. The end padding is 4dp smaller than the start padding so the
        // icon sits nearer the edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 9.dp, end = 12.dp, bottom = 9.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Center Column
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // In the skeleton status the column stays empty but still takes weight 1f. The row
                // keeps its full width, and the box keeps its 48dp minimum height filled only with
                // the skeleton colour.
                if (status != DropDownState.SKELETON) {
                    // Label
                    Text(
                        text = label,
                        modifier = Modifier
                            .widthIn(min = 295.dp)
                            .pendoTag(labelTag)
                            .semantics {
                                // Lets tests and analytics locate the label on its own, apart from
                                // the whole box.
                                testTag = labelTag
                            },
                        color = textColor,
                        style = TextStyle(
                            fontSize = AppTypography.labelFontSize,
                            fontWeight = FontWeight(AppTypography.fontWeight),
                            fontFamily = AppTypography.fontFamily,
                        )
                    )
                }
            } // Center Column

            // The icon is hidden in the skeleton status as well, so the box shows only its
            // background and border colours.
            if (status != DropDownState.SKELETON) {
                // Icons
                Icon(
                    painter = painterResource(id = painterResource),
                    contentDescription = "Dropdown Icon",
                    modifier = Modifier
                        .height(35.dp)
                        .width(21.dp)
                        .padding(top = 5.dp, bottom = 5.dp)
                        .pendoTag(iconTag)
                        .semantics {
                            // Tags the icon separately from the box and the label.
                            testTag = iconTag
                        },
                    tint = iconColor,
                )
            }
        } // Center Row
        // dropdown menu; the empty click without indication keeps taps from reaching what lies below
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier
                .background(LocalAppColors.current.backgroundNormal)
                .width(
                    with(LocalDensity.current) {
                        // Turns the measured pixel width into dp with the current density. For
                        // example, a box 1080px wide at density 3 gives a menu 360dp wide,
                        // matching the field.
                        menuSize.value.width.toDp()
                    }
                )
                .clickable(interactionSource = interactionSource, indication = null) {},
            containerColor = LocalAppColors.current.backgroundNormal,
        ) {
            // Each string becomes its own menu item in list order. Duplicate strings give separate
            // items that report the same value, and an empty list opens an empty menu.
            items.forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = item,
                            color = LocalAppColors.current.textBlack,
                            fontSize = 16.sp,
                            style = TextStyle(
                                fontSize = AppTypography.itemFontSize,
                                fontWeight = FontWeight(AppTypography.fontWeight),
                                fontFamily = AppTypography.fontFamily,
                            ),
                        )
                    },
                    onClick = {
                        expanded.value = false
                        onItemSelected(item)
                    },
                )
            }
        }
    } // Box
} // Drop Down and Center Row

/**
 * Maps each DropDownState status to background, border and text colours. The default tags come
 * from string resources and are resolved at composition.
 */
@Composable
fun StandardDropDown(
    label: String,
    standardDropDownStatus: DropDownState,
    painterResource: Int = R.drawable.ic_dropdown,
    iconColor: Color = LocalAppColors.current.textBlack,
    dropDownValues: List<String>,
    onItemSelected: (String) -> Unit = {},
    tag: String = stringResource(R.string.standard_dropdown_tag),
    labelTag: String = stringResource(R.string.standard_dropdown_label_tag),
    iconTag: String = stringResource(R.string.standard_dropdown_icon_tag),
) {
    // Every branch passes the same arguments except the three colours. The status is passed
    // through unchanged so the inner composable can hide the label and icon for SKELETON and block
    // taps for SKELETON and DISABLE. The DISABLE branch draws grey text on disabled colours.
    when (standardDropDownStatus) {
        // Background Normal, Border Normal, Text Black
        DropDownState.ENABLE -> {
            // ENABLE uses the normal background and border with black text.
            CustomStandardDropDown(
                label,
                LocalAppColors.current.backgroundNormal,
                LocalAppColors.current.borderNormal,
                LocalAppColors.current.textBlack,
                painterResource,
                iconColor,
                standardDropDownStatus,
                dropDownValues,
                onItemSelected,
                tag,
                labelTag,
                iconTag
            )
        }

        // Background Normal, Border Normal Hover, Text Black
        DropDownState.HOVER -> {
            // Differs from ENABLE only in the border colour. The status here only picks colours
            // and does not change tap handling.
            CustomStandardDropDown(
                label,
                LocalAppColors.current.backgroundNormal,
                LocalAppColors.current.borderNormalHover,
                LocalAppColors.current.textBlack,
                painterResource,
                iconColor,
                standardDropDownStatus,
                dropDownValues,
                onItemSelected,
                tag,
                labelTag,
                iconTag
            )
        }

        // Background Normal, Border Normal Focused, Text Black
        DropDownState.FOCUS -> {
            // Same as ENABLE except for the focused border colour. Focus is not tracked inside the
            // composable, so the caller must pass this status to show the focused border.
            CustomStandardDropDown(
                label,
                LocalAppColors.current.backgroundNormal,
                LocalAppColors.current.borderNormalFocused,
                LocalAppColors.current.textBlack,
                painterResource,
                iconColor,
                standardDropDownStatus,
                dropDownValues,
                onItemSelected,
                tag,
                labelTag,
                iconTag
            )
        }

        // Background Normal, Border Normal, Text Black
        DropDownState.FILLED -> {
            // Uses exactly the same colours as ENABLE. The two statuses also behave the same for
            // taps, so they differ only in the value passed through.
            CustomStandardDropDown(
                label,
                LocalAppColors.current.backgroundNormal,
                LocalAppColors.current.borderNormal,
                LocalAppColors.current.textBlack,
                painterResource,
                iconColor,
                standardDropDownStatus,
                dropDownValues,
                onItemSelected,
                tag,
                labelTag,
                iconTag
            )
        }

        // Background Error, Border Normal Error, Text Black
        DropDownState.ERROR -> CustomStandardDropDown(
            label,
            LocalAppColors.current.backgroundError,
            LocalAppColors.current.borderNormalError,
            LocalAppColors.current.textBlack,
            painterResource,
            iconColor,
            standardDropDownStatus,
            dropDownValues,
            onItemSelected,
            tag,
            labelTag,
            iconTag
        )

        // Background Disable, Border Disable, Text GreyShade
        DropDownState.DISABLE -> CustomStandardDropDown(
            label,
            LocalAppColors.current.backgroundDisable,
            LocalAppColors.current.borderDisable,
            LocalAppColors.current.greyShade,
            painterResource,
            iconColor,
            standardDropDownStatus,
            dropDownValues,
            onItemSelected,
            tag,
            labelTag,
            iconTag
        )

        // Background, Border and Text all Skeleton
        DropDownState.SKELETON -> {
            // All three colours are the same skeleton colour. The text colour is never seen,
            // because the label is not drawn in this status. Likewise the icon colour and the
            // items are passed but unused, since the icon is hidden and the menu cannot open.
            CustomStandardDropDown(
                label,
                LocalAppColors.current.skeleton,
                LocalAppColors.current.skeleton,
                LocalAppColors.current.skeleton,
                painterResource,
                iconColor,
                standardDropDownStatus,
                dropDownValues,
                onItemSelected,
                tag,
                labelTag,
                iconTag
            )
        }
    }
}
