/*
 * Shows a full-height modal bottom sheet with the details of one DeviceExperience: a signal card,
 * a scrolling list of key/value rows and an accept button pinned at the bottom. The device's Wi-Fi
 * strength text is parsed to an Int and mapped by the private extension at the end to a localized
 * good, fair or poor label. That label sets whether the signal card is enabled and which colour it
 * uses. Every user action goes out through caller lambdas; the sheet keeps only its own sheet and
 * scroll state.
 */
package networkui.recompose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isContainer
import androidx.compose.ui.semantics.semantics
import app.button.ActionButton
import app.button.ButtonSize
import app.button.ButtonStyle
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as IconButtonType
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import navigation.BackIconButton
import app.compose.progress.drawTopBarLogo
import app.network.ui.DeviceExperience
import app.res.R
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDividers
import app.utils.insetsAware

/**
 * onDismiss is reached from three places: the sheet's dismiss request, the back button in the drag
 * handle and the close icon in the top bar. The caller decides whether the sheet leaves
 * composition. Each map in deviceInfoList is drawn as one group of rows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceExperienceDetailsSheet(
    title: String,
    deviceExperience: DeviceExperience,
    description: String,
    showProgressLogo: Boolean = false,
    logoAnimated: Boolean = false,
    onDismiss: () -> Unit = {},
    onRetry: () -> Unit = {},
    onAcceptDevice: (DeviceExperience) -> Unit = {},
    deviceInfoList: List<LinkedHashMap<String, String>>,
    applyInsets: Boolean = false
) {
    // skipPartiallyExpanded opens the sheet straight to full expansion, matching fillMaxHeight,
    // with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A null or non-numeric wifiStrength yields null here, so the label below falls back to "-".
    val signalStrength = deviceExperience.wifiStrength?.toIntOrNull()
    // For example, "-60" parses to -60 and maps to the fair label, while a missing reading shows
    // "-".
    val wifiStrengthText = signalStrength?.getSignalStrength() ?: "-"
    // Modifiers apply in order, so fillMaxHeight comes last and fills only the height left inside
    // the bar paddings.
    val sheetModifier = Modifier
        .navigationBarsPadding()
        .semantics {
            // Marks the sheet as a semantics container so accessibility services group its
            // contents.
            isContainer = true
        }
        .insetsAware(applyInsets)
        .systemBarsPadding()
        .fillMaxHeight()
    // The Scaffold inside the sheet keeps the accept button fixed in its bottomBar while the body
    // scrolls.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = sheetModifier,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = AppDimens.medium, topEnd = AppDimens.medium),
        dragHandle = {
            // Back button to close the Bottom Sheet
            BackIconButton(
                onClick = onDismiss
            )
        },
        content = {
            Scaffold(
                bottomBar = {
                    Column {
                        // The label formats device_details_title with the device name, and a click
                        // passes the same deviceExperience back to the caller.
                        FullWidthButton(
                            text = stringResource(R.string.device_details_title, deviceExperience.name),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.TEXT,
                            state = ComponentState.ENABLED,
                            onClick = {
                                onAcceptDevice.invoke(deviceExperience)
                             }
                        )

                        // Leaves a gap between the button and the bottom edge of the sheet.
                        Spacer(modifier = Modifier.height(AppDimens.medium))
                    }
                },
                containerColor = LocalAppColors.current.backgroundColor
            ) { paddingValues ->
                val context = LocalContext.current
                // The Scaffold padding reserves room for the bottomBar, so the last rows are not
                // hidden behind the accept button.
                Column(
                    modifier = Modifier.padding(paddingValues)
                ) {
                    // Top Progress Logo
                    if(showProgressLogo)
                        // Back, close and title are all off here because the top bar below already
                        // shows the title and a close icon.
                        drawTopBarLogo(
                            showBackButton = false,
                            showCloseButton = false,
                            showTitle = false,
                            animated = logoAnimated,
                        )

                    // Top Bar
                    CenterAlignedTopBar(
                        title = deviceExperience.name,
                        centerColor = LocalAppColors.current.textColorPrimary,
                        centerAlignedIconButtonType = IconButtonType.ICON,
                        centerAlignIconRes = DrawableIds.ic_close,
                        onTrailingIconClick = {
                            onDismiss.invoke()
                        }
                    )

                        // Poor is found by matching the localized poor label. It is true only when
                        // a number parsed and was -68 or lower; "-" counts as not poor.
                        val isPoorSignal = wifiStrengthText == stringResource(R.string.signal_poor)
                        // With a poor signal the card is an enabled button on red that calls
                        // onRetry. Otherwise it is disabled, unstyled and green, and that includes
                        // the no-reading case.
                        ActionButton(
                            style = if (isPoorSignal) ButtonStyle.BUTTON else ButtonStyle.NONE,
                            enabled = isPoorSignal,
                            title = wifiStrengthText,
                            subTitle = stringResource(R.string.signal),
                            buttonTitle = stringResource(R.string.buttonTitle),
                            onClick = { onRetry.invoke() },
                            size = ButtonSize.THIN,
                            backgroundColor = if (isPoorSignal) LocalAppColors.current.backgroundColorInverseLightRed else LocalAppColors.current.backgroundColorInverseLightGreen,
                            showIcon = false
                        )

                    // Bottom Details
                    Column(
                        modifier = Modifier
                            .padding(start = AppDimens.medium, end = AppDimens.medium, bottom = AppDimens.spacing)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // LinkedHashMap keeps insertion order, so rows appear in the order entries
                        // were added. Each key is the caption and each value is the label.
                        deviceInfoList.forEachIndexed { index, keyAndValue ->
                            keyAndValue.forEach { (key, value) ->

                                ListItem(
                                    listData = ListData(
                                        label = value,
                                        caption = key
                                    ),
                                    contentType = ContentType2.TEXT,
                                    leadingType = ItemLeadingType.NONE,
                                    captionMode = CaptionMode.TRUE
                                )
                            }
                            // Add a divider bar except after the last non-empty group
                            if (keyAndValue.isNotEmpty() &&
                                deviceInfoList.subList(index + 1, deviceInfoList.size).any { it.isNotEmpty() }
                            ) {
                                // The divider is drawn only when this group is non-empty and a
                                // later group is non-empty. For example, [A, {}, B, {}] gets a
                                // divider after A only. At the last index the subList is empty, so
                                // no divider trails the list.
                                HorizontalDividers(style = DividerStyle.PADDED_THIN)
                            }
                        }

                    }
                }
            }
        }
    )
}



/**
 * Determine the signal strength description based on the given signal level.
 *
 * @receiver Int The signal strength level.
 * @return String A description of the signal strength.
 */
@Composable
private fun Int.getSignalStrength() =
    when {
        // Any level of -55 or higher is good, for example -40.
        this >= -55 -> stringResource(R.string.signal_good)// Good signal strength
        // -56 down to -67 is fair; anything from -68 down falls through to poor.
        this in -67..-56 -> stringResource(R.string.signal_fair)// Fair signal strength
        else -> stringResource(R.string.signal_poor)// Poor signal strength
    }
