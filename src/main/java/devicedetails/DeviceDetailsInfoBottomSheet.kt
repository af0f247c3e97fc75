/*
 * Shows device details in a full-height modal bottom sheet, with each map in the list rendered as
 * a group of rows and thin padded dividers between non-empty groups. The sheet's back button, the
 * top bar's navigation icon and the sheet's own dismiss request all call the same onDismiss. Flags
 * add an optional logo bar above the title and an indeterminate loader in the bottom bar. The
 * caller owns sheetState, so showing and hiding the sheet is driven from outside.
 */
package devicedetails

import androidx.compose.foundation.background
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.ContentType2
import app.compose.listitem.CaptionMode
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.progress.TopBarLogoComposables
import app.ui.modifier.conditional
import navigation.BackIconButton
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDividers
import app.ui.loader.IndeterministicLoader
import avatars.IconStyle

@OptIn(
    ExperimentalMaterial3Api::class,
    ExperimentalComposeUiApi::class
)
/**
 * Rows appear in list order and then in each LinkedHashMap's insertion order, so the caller
 * decides the display order by how it builds the maps.
 */
@Composable
fun DeviceDetailsInfoBottomSheetUI(
    title: String,
    showLogo: Boolean = false,
    logoEnabled: Boolean = false,
    sheetState: SheetState,
    deviceInfoList: List<LinkedHashMap<String, String>>,
    onDismiss: () -> Unit,
    showLoader: Boolean = false,
) {
    val modifier = Modifier
        .conditional(showLoader)
        .systemBarsPadding()
        .semantics(mergeDescendants = false) {
            // Exposing test tags as resource IDs lets UI automation find tagged elements inside
            // the sheet, and mergeDescendants = false keeps the children as separate semantics
            // nodes.
            testTagsAsResourceId = true
        }
        .fillMaxSize()
    // Only the top corners are rounded because the sheet rises from the bottom edge.
    val shape = RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 10.dp
    )
    // The default drag handle is replaced with a back button, so the handle slot dismisses the
    // sheet instead of only showing a grip.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = modifier,
        sheetState = sheetState,
        shape = shape,
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        },
        content = {
            Scaffold(
                topBar = {
                    Column(
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The logo bar is added only when showLogo is true, and logoEnabled is
                        // passed through unchanged.
                        if (showLogo) {
                            TopBarLogoComposables(
                                showBackButton = false,
                                showProfile = false,
                                showNotifications = false,
                                logoEnalbed = logoEnabled,
                            )
                        }
                        CenterAlignedTopBar(
                            title = title,
                            navigationIcon = ButtonVariant.ICON,
                            navigationIconRes = DrawableIds.navigationIcon,
                            onNavigationClick = { onDismiss() }
                        )
                    }
                },
                bottomBar = {
                    if (showLoader) {
                        // The bottom bar is empty unless showLoader is true, so the content area
                        // gets the full height when nothing is loading.
                        IndeterministicLoader(Modifier.fillMaxWidth(), true)
                    }
                },
                content = { innerPadding ->
                    val scrollState = rememberScrollState()
                    Column(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                            .background(color = LocalAppColors.current.background)
                            .verticalScroll(scrollState),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The spacer gives the first group a gap below the top bar.
                        Spacer(modifier = Modifier.height(16.dp))
                        // Each map value becomes the row's main text and its key becomes the
                        // flipped caption. For groups [{A}, {}, {B}], a divider follows the first
                        // group because a later group is non-empty. No divider follows the empty
                        // second group or the last group.
                        deviceInfoList.forEachIndexed { index, infoItems ->
                            infoItems.forEach { (label, value) ->
                                ListWithPadding(
                                    listData = ListData(
                                        label = value,
                                        caption = label,
                                        status = IconStyle.NONE,
                                    ),
                                    contentType = ContentType2.ICON_CONTAINER,
                                    leadingType = ItemLeadingType.NONE,
                                    onClick = {},
                                    captionMode = CaptionMode.FLIPPED
                                )
                            }

                            // Divider between non-empty groups, none after the last one
                            if (infoItems.isNotEmpty() && deviceInfoList.drop(index + 1).any { it.isNotEmpty() }) {
                                HorizontalDividers(style = DividerStyle.PADDED_THIN)
                            }
                        }
                    }
                }
            )
        },
    )
}
