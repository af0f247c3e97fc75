/*
 * Shows a modal bottom sheet that lists the wifis of a hotspot result and passes a tapped entry
 * back to the caller. The caller owns the sheet state, the loading flags and the result. The sheet
 * keeps only a local showAll flag, which decides whether the list is cut short. The drag-handle
 * back button, the top bar's close icon and the sheet's dismiss request all call onDismiss. The
 * top bar's action icon calls refresh.
 */
package app.hotspot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.R
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.compose.progress.TopBarLogoComposables
import app.network.error.Result
import app.model.Wifis
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDivider
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as loading
import navigation.BackIconButton
import app.wifi.IconSize
import app.wifi.NetworkStatusIcon
import app.wifi.WifiNetworkContainer
import textblocks.TextAlignment
import textblocks.TextBlock
import textblocks.TextSizeType

/**
 * Modal bottom sheet listing the devices of a hotspot result. Only the first
 * eight devices are shown until the "more" row is tapped.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun HotspotDeviceBottomSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    showTopBar: Boolean = false,
    isLoadingMore: Boolean = false,
    hotspotResult: Result<*>,
    onResultSelected: (Wifis) -> Unit = {},
    isLoading: Boolean = false,
    refresh: () -> Unit,
) {
    // hotspotResult is star-projected, so only its wifis list is read here; it is read again on
    // each recomposition, so a new result passed in after refresh shows without extra state.
    val actions = hotspotResult.wifis
    val initialCount = 8
    // showAll is remembered, so once it is set to true it stays true across recompositions while
    // the sheet remains in composition.
    var showAll by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Worked example: with 12 wifis and showAll false, displayed holds the first 8 and moreCount
    // is 4. With 5 wifis, take returns all 5 and moreCount is 0, so no "more" row appears.
    val displayed = if (showAll) actions else actions.take(initialCount)
    // coerceAtLeast keeps the count from going below zero; once showAll is true both sizes are
    // equal and the count is 0.
    val moreCount = (actions.size - displayed.size).coerceAtLeast(0)
    // Order matters here: the 40dp top padding is applied before fillMaxSize, so the sheet fills
    // the space left below that gap. testTagsAsResourceId exposes test tags as resource ids to UI
    // tests.
    val sheetWidth = Modifier
        .loading(isLoading)
        .navigationBarsPadding()
        .semantics { testTagsAsResourceId = true }
        .padding(top = 40.dp)
        .fillMaxSize()

    // Only the top corners are rounded, and the drag-handle slot holds a back button instead of a
    // handle, so that button is another way to dismiss.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = sheetWidth,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = 10.dp,
            topEnd = 10.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        containerColor = LocalAppColors.current.surface,
        dragHandle = {
            BackIconButton { onDismiss() }
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.surface),
            verticalArrangement = Arrangement.Top
        ) {
            // This optional bar has logo, progress and title all turned off, so it only reflects
            // isLoadingMore through its loader.
            if (showTopBar) {
                TopBarLogoComposables(
                    showLogo = false,
                    showProgress = false,
                    showTitle = false,
                    loader = isLoadingMore
                )
            }

            // The close icon dismisses the sheet, and the refresh action icon is wired through
            // onCheckClick.
            CenterAlignedTopBar(
                title = stringResource(R.string.hotspot_devices_title),
                iconType = ButtonIconType.ICON,
                actionType = ButtonVariant.ICON,
                icon = DrawableIds.close,
                actionIcon = R.drawable.ic_refresh,
                actionIconTint = LocalAppColors.current.iconPrimary,
                showAction = true,
                onBackClick = { onDismiss() },
                onCheckClick = {
                    refresh()
                },
            )

            TextBlock(
                body = stringResource(R.string.hotspot_devices_subtitle),
                alignment = TextAlignment.CENTER,
                size = TextSizeType.MEDIUM,
                showTitle = false,
                showBody = true,
            )
            Spacer(Modifier.height(AppDimens.spacingMedium))
            // weight(1f) gives the list whatever column height is left after the header and
            // subtitle, so the list scrolls inside that space and the loader below it stays on
            // screen.
            LazyColumn(
                modifier = Modifier
                    .weight(1f),
                state = listState,

                ) {
                // Each row shows the wifi name. An iconType of 0 gives no leading element, and any
                // other value gives an icon. A tap passes the whole Wifis object to
                // onResultSelected.
                items(displayed) { wifi ->
                    ListItem(
                        listData = ListData(
                            leftContainer = {
                                WifiNetworkContainer(
                                    size = IconSize.SMALL,
                                    status = when (wifi.signalStrength) {
                                        // Only 2 and 3 map to specific icons; any other
                                        // signalStrength value falls through to VERY_LOW.
                                        2 -> NetworkStatusIcon.WEAK_SIGNAL
                                        3 -> NetworkStatusIcon.STRONG_SIGNAL
                                        else -> NetworkStatusIcon.VERY_LOW
                                    }
                                )
                            },
                            rightIcon = DrawableIds.device,
                            rightIconColor = LocalAppColors.current.iconSecondary,
                            label = wifi.name,
                        ),
                        contentType = ContentType2.ICON_CONTAINER,
                        leadingType = if (wifi.iconType == 0) ItemLeadingType.NONE else ItemLeadingType.ICON,
                        onClick = {
                            onResultSelected(wifi)
                        },
                        captionMode = CaptionMode.FALSE,
                    )
                    // Every shown row, including the last, is followed by its own divider.
                    HorizontalDivider(
                        style = DividerStyle.FULL_WIDTH_THIN,
                    )
                }

                // The "more" row is one extra list item, added only while the list is collapsed
                // and at least one wifi is hidden. Tapping it sets showAll, which recomposes with
                // the full list and drops this row.
                if (!showAll) {
                    if (moreCount > 0) {
                        item {
                            HorizontalDivider(
                                style = DividerStyle.FULL_WIDTH_THIN,
                            )
                            // The label joins the count and a localized string with a space, for
                            // example 4 followed by the more_devices text.
                            ListItem(
                                listData = ListData(
                                    rightIcon = DrawableIds.more,
                                    label = "$moreCount ${stringResource(R.string.more_devices)}",
                                ),
                                contentType = ContentType2.ICON_CONTAINER,
                                leadingType = ItemLeadingType.NONE,
                                onClick = {
                                    showAll = true
                                },
                                captionMode = CaptionMode.FALSE,
                            )
                        }
                    }
                }
            }

            // The loader is placed after the weighted list inside the column, so it appears at the
            // bottom of the sheet; its visibility is controlled by this check, and visible is
            // always passed as true.
            if (isLoading) {
                IndeterministicLoader(
                    modifier = Modifier.fillMaxWidth(),
                    visible = true,
                )
            }

        }
    }


}
