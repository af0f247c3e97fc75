/*
 * Draws a one-row bar with two modes, chosen by the caller-owned selectAllClicked state together
 * with selectAllEnabled. The normal mode shows a filter selector with a dropdown and a select-all
 * label; the select-all mode shows a toggle action, an all-filter action and a close label. Two
 * remembered states are local to the bar: whether the dropdown is open, and the measured size of
 * the selector, which layout writes and the open menu reads for its width. A filter pick goes out
 * only through onFilterClicked with the filter key, so the caller must pass the new selectedFilter
 * back in. Two private extension properties give those states named read and write access.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.model2.AlertsFilterModel
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * selectAllClicked is shared with the caller and written from both sides: the select-all label
 * sets it to true, and the close label sets it back to false. testId becomes the test tag of the
 * dropdown icon only.
 */
@Composable
fun AlertsFilterAndOptionsBar(
    colorToUseForText: Color,
    selectedFilter: String = "",
    selectAllClicked: MutableState<Boolean>,
    filterList: List<AlertsFilterModel>,
    selectAllEnabled: Boolean = false,
    isToggleEnable: Boolean = false,
    onToggleAction: () -> Unit = {},
    onAllFilterAction: () -> Unit = {},
    onFilterClicked: (String) -> Unit = {},
    testId: String
) {
    // These four resources are used only as semantics test tags on the clickable labels below. The
    // visible text comes from separate label resources.
    val tapSelectAllTxt = stringResource(StringIds.toggleTag)
    val selectAllFilterTxt = stringResource(StringIds.allFilterTag)
    val toggleTxt = stringResource(StringIds.selectAllTag)
    val filterContentDescription = stringResource(StringIds.closeSelectAllTag)
    // Remembered so the open flag survives recomposition. It starts closed; the selector box and
    // the icon flip it, and a dismiss or an item pick sets it to false.
    var expandedFilterList = remember {
        mutableStateOf(false)
    }
    // Measured size of the filter selector, used to size the dropdown
    var dimName: MutableState<Size> = remember {
        mutableStateOf(Size.Unspecified)
    }
    // Reading the state here subscribes this scope, so each toggle recomposes the bar and updates
    // the icon rotation below.
    val selected = expandedFilterList.isExpanded

    val drawableId = DrawableIds.dropdownIcon

    Row(
        modifier = Modifier.wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Select-all mode needs both flags. If selectAllEnabled becomes false while
        // selectAllClicked is still true, the bar shows normal mode but leaves the shared flag
        // set.
        if (selectAllEnabled && selectAllClicked.value) {
            Box(
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 52.dp)
                    .background(colorResource(ColorIds.barBackground)),
                contentAlignment = Alignment.Center
            ) {

                Row(
                    modifier = Modifier.align(alignment = Alignment.CenterStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Drawn at half opacity when isToggleEnable is false. The tap is still
                    // received but ignored, so onToggleAction fires only when enabled. indication
                    // = null removes the ripple, as on the other text labels.
                    Text(
                        text = stringResource(StringIds.toggleLabel),
                        modifier = Modifier
                            .padding(start = 15.dp)
                            .widthIn(max = 130.dp)
                            .alpha(if (isToggleEnable) 1f else 0.5f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                if (isToggleEnable)
                                    onToggleAction()
                            }
                            .semantics(mergeDescendants = false) {
                                testTag = tapSelectAllTxt
                            },
                        color = colorToUseForText,
                        fontSize = 12.sp,
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily()
                        ),
                    )
                    // Unlike the toggle label, this label has no enabled check: every tap calls
                    // onAllFilterAction.
                    Text(
                        text = stringResource(StringIds.allFilterLabel),
                        modifier = Modifier
                            .padding(start = 23.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onAllFilterAction()
                            }
                            .semantics(mergeDescendants = false) {
                                testTag = selectAllFilterTxt
                            },
                        color = colorToUseForText,
                        fontSize = 12.sp,
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily()
                        )
                    )

                }
                // Aligned to the end of the outer Box independently of the left Row. Clearing the
                // shared flag here recomposes the bar back into normal mode.
                Text(
                    text = stringResource(StringIds.closeSelectAllLabel),
                    modifier = Modifier.align(alignment = Alignment.CenterEnd)
                        .padding(end = 15.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            selectAllClicked.value = false
                        }
                        .semantics(mergeDescendants = false) {
                            testTag = filterContentDescription
                        },
                    color = colorResource(ColorIds.actionText),
                    fontSize = 12.sp,
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    ),
                )
            }
        } else {
            Box(
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 52.dp)
                    .background(colorResource(ColorIds.barBackground)),
                contentAlignment = Alignment.Center
            ) {
                // The selector and its menu appear only when there are two or more filters. With
                // zero or one, normal mode shows only the select-all label.
                if (filterList.size > 1) {
                    // A tap anywhere on this box toggles the menu. onGloballyPositioned comes
                    // after the padding modifier, so the stored size excludes the 18 dp start
                    // padding. That width becomes the menu container's width.
                    Box(
                        modifier = Modifier.clickable {
                            expandedFilterList.isExpanded = !expandedFilterList.isExpanded
                        }
                            .defaultMinSize(minHeight = 52.dp)
                            .padding(start = 18.dp)
                            .onGloballyPositioned { coordinates ->
                                dimName.selectedValue = coordinates.size.toSize()
                            }
                            .background(colorResource(ColorIds.barBackground)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows the display name of the first entry whose filter key equals
                        // selectedFilter. When no entry matches, the label is blank.
                        Text(
                            text = filterList.firstOrNull { it.filter == selectedFilter }?.displayName
                                ?: "",
                            modifier = Modifier.align(alignment = Alignment.CenterStart)
                                .padding(end = 32.dp),
                            color = colorResource(ColorIds.filterText),
                            fontSize = 16.sp,
                            style = TextStyle(
                                fontWeight = FontWeight.Medium,
                                fontFamily = appFontFamily()
                            ),
                        )
                        // Rotated 180 degrees while the menu is open. The icon has its own
                        // clickable, so a tap on the icon is handled here and toggles the menu
                        // once, rather than through the surrounding box.
                        Icon(
                            modifier = Modifier.align(alignment = Alignment.CenterEnd)
                                .width(27.dp)
                                .height(13.dp)
                                .rotate(if (selected) 180f else 0f)
                                .semantics(mergeDescendants = false) {
                                    this.testTag = testId
                                }
                                .clickable {
                                    expandedFilterList.isExpanded = !expandedFilterList.isExpanded
                                },
                            painter = painterResource(drawableId),
                            contentDescription = "Dropdown Icon",
                            tint = Color.Unspecified
                        )
                    }
                    // The container exists only while the menu is open. Its width is the measured
                    // pixel width converted to dp with the current density; for example, 540 px at
                    // density 3 gives 180 dp.
                    if (expandedFilterList.isExpanded) {
                        Box(
                            modifier = Modifier.background(Color.White).width(with(LocalDensity.current) {
                                dimName.selectedValue.width.toDp()
                            }),
                            contentAlignment = Alignment.Center
                        ) {
                            // Dismissing the menu by tapping outside or pressing back only closes
                            // it; onFilterClicked is not called.
                            DropdownMenu(
                                expanded = expandedFilterList.isExpanded,
                                onDismissRequest = {
                                    expandedFilterList.isExpanded = false
                                },
                                modifier = Modifier.background(Color.White)
                                    .align(alignment = Alignment.Center),
                            ) {
                                // Adds one item per filter in list order, and the current
                                // selection is listed too. A pick reports the filter key first,
                                // then closes the menu.
                                filterList.forEach { filter ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = filter.displayName,
                                                color = colorResource(ColorIds.filterText),
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = appFontFamily()
                                            )
                                        },
                                        onClick = {
                                            onFilterClicked(filter.filter)
                                            expandedFilterList.isExpanded = false
                                        }
                                    )
                                }
                            }
                        }

                    }
                }
                // Drawn at half opacity with taps ignored when selectAllEnabled is false.
                // Otherwise a tap sets the shared flag, which switches the bar to select-all mode
                // on the next recomposition.
                Text(
                    text = stringResource(StringIds.selectAllLabel),
                    modifier = Modifier.alpha(if (selectAllEnabled) 1f else 0.5f).padding(end = 15.dp)
                        .align(alignment = Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            if (selectAllEnabled)
                                selectAllClicked.value = true
                        }
                        .semantics(mergeDescendants = false) {
                            this.testTag = toggleTxt
                        },
                    color = colorToUseForText,
                    fontSize = 12.sp,
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    ),
                )
            }
        }
    }
}


/**
 * Pass-through alias for value on the open-flag state. It adds no logic, only a name for the
 * state's role.
 */
private inline var MutableState<Boolean>.isExpanded
    get() = value
    set(value) {
        this.value = value
    }


/**
 * Same pass-through for the measured-size state, which layout writes and the open menu reads.
 */
private inline var MutableState<Size>.selectedValue
    get() = value
    set(value) {
        this.value = value
    }
