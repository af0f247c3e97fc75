/*
 * Shows device details in a full-height modal bottom sheet, with one row for each key-value entry.
 * The caller owns the sheet state and both callbacks. Every dismiss path calls the same onDismiss:
 * a swipe or outside tap through onDismissRequest, the drag-handle back button, and the top-bar
 * icon. Each map in deviceInfoList is a group of rows, and groups are separated by dividers. A
 * pinned bottom bar holds the go-to-device button, plus an indeterminate loader while isLoading is
 * true.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.icon.drawTopBar
import app.compose.icon.ButtonIconType
import avatars.IconStyle
import app.ui.modifier.conditional
import app.theme.AppDimens
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.horizontalDivider
import app.ui.loader.IndeterministicLoader
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import avatars.IconStyle as AvatarIconStyle
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Holds no state of its own beyond the remembered scroll position, so a new deviceInfoList or
 * isLoading value from the caller simply recomposes the sheet with the new rows or loader.
 */
@Composable
fun DeviceInfoBottomSheetUi(
    sheetState: SheetState,
    deviceInfoList: List<Map<String, String>>,
    onDismiss: () -> Unit,
    onClickGotoDevice: () -> Unit,
    isLoading: Boolean = false
) {

    // The drag-handle slot is filled with a back button instead of a standard handle, and only the
    // top corners are rounded, so the sheet sits flush with the bottom edge.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss.invoke()
        },

        modifier = Modifier
            .conditional(isLoading)
            .systemBarsPadding()
            .semantics {
                // sets a boolean semantics property on the sheet
                testTagsAsResourceId = true
            }
            .fillMaxSize(),
        sheetState = sheetState,

        shape = RoundedCornerShape(
            topStart = 10.dp, topEnd = 10.dp,
            bottomStart = 0.dp, bottomEnd = 0.dp
        ),

        dragHandle = {
            BackIconButton(onDismiss)
        }

    ) {
        // The title bar stays at the top and the button bar stays at the bottom, while only the
        // middle column scrolls.
        Scaffold(
            topBar = {
                drawTopBar(
                    topBarTitle = stringResource(StringIds.deviceInfoTitle),

                    leftIconStyle = ButtonIconType.ICON,

                    leftIcon1 = DrawableIds.dismissIcon,

                    leftIconClick = { onDismiss.invoke() }
                )
            },

            bottomBar = {
                Column(
                    modifier = Modifier
                        .background(LocalAppColors.current.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The state is fixed to ENABLED, so the button stays tappable while the loader
                    // is showing.
                    FullWidthButton(
                        text = stringResource(StringIds.gotoDevice),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.TEXT,
                        state = ComponentState.ENABLED,

                        onClick = {
                            onClickGotoDevice.invoke()
                        })

                    // The gap under the button is kept even when no loader is drawn.
                    Spacer(modifier = Modifier.height(AppDimens.largeSpacing))
                    // show loader
                    if (isLoading) {
                        // Sits below the button inside the bottom bar, so the loader appears
                        // without covering any device rows.
                        IndeterministicLoader(modifier = Modifier.fillMaxWidth())
                    }


                }

            }) { paddingValues ->

            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .background(LocalAppColors.current.background)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The Scaffold's paddingValues, applied above, keep the rows clear of both bars;
                // this spacer only adds a gap under the title, and rememberScrollState keeps the
                // scroll offset across recompositions.
                Spacer(modifier = Modifier.height(16.dp))

                // Each map becomes its rows in the map's own iteration order, with the key as
                // caption and the value as label; an empty map draws no rows.
                deviceInfoList.forEachIndexed { index, dataMap ->

                    dataMap.forEach { (key, value) ->
                        val listData = ListData(
                            caption = key,
                            label = value,
                            status = AvatarIconStyle.NONE
                        )
                        ListWithPadding(
                            listData,
                            contentType = ContentType2.ICON_CONTAINER,
                            captionMode = CaptionMode.FLIPPED,
                            leadingType = ItemLeadingType.NONE,
                            // rows do nothing when clicked
                            onClick = {})
                    }
                    // Divider goes between non-empty groups only, never after the last one. A
                    // divider is drawn only when a later non-empty group follows. With three
                    // non-empty maps, two dividers are drawn.
                    if (dataMap.entries.isNotEmpty() && deviceInfoList.drop(index + 1).any { it.isNotEmpty() }) {
                        // For [{a=1, b=2}, {}, {c=3}], the first group gets a divider because the
                        // third is non-empty. The empty second group draws none, and the last has
                        // no later group, so one divider is drawn in total.
                        horizontalDivider(DividerStyle.PADDED_THIN)
                    }

                }
            }
        }


    }
}
