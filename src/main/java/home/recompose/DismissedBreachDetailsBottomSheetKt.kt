/*
 * Shows one alert's details for an email address in a modal bottom sheet that opens straight to
 * full height. It has a fixed top bar titled with the email, then a scrollable header and seven
 * caption-and-value rows taken from the AlertDetail. The back button in the drag handle, the top
 * bar's navigation button and the sheet's own dismiss request all call the same onDismiss. The
 * caller decides when the sheet goes away. When showLoader is true, a loader fills the Scaffold's
 * bottom bar, and showLoader is also passed to the sheet modifier's conditional call.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import app.ui.modifier.conditional
import navigation.BackIconButton
import app.resources.ResourceIds2
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.theme.AppDimens
import app.uimodel.AlertDetail
import app.button.SectionHeader
import app.button.ButtonStyle
import app.ui.component.IconPlacement as ButtonIconPosition
import app.ui.component.ComponentState
import app.ui.loader.IndeterministicLoader

/**
 * ModalBottomSheet and SheetState need the Material3 experimental opt-in, and testTagsAsResourceId
 * needs the Compose UI one.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun DismissedBreachDetailsBottomSheetUi(
    onDismiss: () -> Unit,
    breachDetail: AlertDetail,
    email: String,
    showLoader : Boolean = false
) {
    // skipPartiallyExpanded = true removes the half-expanded state, so the sheet goes straight
    // between hidden and fully expanded.
    val sheetState : SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Remembered here so the scroll position survives recomposition, for example when showLoader
    // flips.
    val scrollState  = rememberScrollState()

    // The sheet never removes itself. Scrim taps and swipe-down only report through onDismiss, and
    // the caller must stop composing this function to close it.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.Companion
            .conditional(showLoader)
            .systemBarsPadding()
            .semantics {
                // This exposes the test tags inside the sheet as resource ids, so UI automation
                // can find the rows.
                testTagsAsResourceId = true
            },
        sheetState = sheetState,
        containerColor = LocalAppColors.current.containerColor,
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    )
    {
        // The Scaffold's innerPadding keeps the content from being drawn under the loader in the
        // bottom bar.
        Scaffold(
            modifier = Modifier.background(LocalAppColors.current.containerColor),
            bottomBar = {
                if (showLoader) {
                    // With showLoader false the bottom bar is empty, so innerPadding adds no
                    // bottom inset.
                    Column {
                        // fillMaxWidth stretches the loader across the whole sheet.
                        IndeterministicLoader(
                            Modifier.fillMaxWidth(),
                            true
                        )
                    }
                }
            },
        ) { innerPadding ->

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // The 20.dp bottom padding leaves space below the last row.
                Column(
                    modifier = Modifier
                        .background(LocalAppColors.current.containerColor)
                        .padding(bottom = 20.dp)
                        .fillMaxHeight()
                ) {

                    // contentAlignment centers the column horizontally within the full-width box.
                    Box(
                        modifier = Modifier.Companion.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column {
                            // This sits outside the scrolling column below it, so the email title
                            // and back button stay fixed while the details scroll.
                            CenterAlignedTopBar(
                                title = email,
                                navigationButtonVariant = ButtonVariant.ICON,
                                navigationIcon = DrawableIds.backIcon,
                                onNavigationClick = { onDismiss() }
                            )
                            // Only this column scrolls, and it uses the remembered scrollState.
                            // The header and all seven rows move together.
                            Column(
                                modifier = Modifier.Companion
                                    .verticalScroll(scrollState),
                            ) {
                                // The disabled state and ButtonIconPosition.NONE make the header a
                                // static title. Its subtitle repeats noticedDate, which also
                                // appears as a row below.
                                SectionHeader(
                                    title = stringResource(ResourceIds2.breachSectionTitle),
                                    subtitle = breachDetail.noticedDate,
                                    style = ButtonStyle.NONE,
                                    showDivider = true,
                                    buttonIcon = ButtonIconPosition.NONE,
                                    buttonState = ComponentState.DISABLED
                                )

                                // Horizontal padding applies only to the rows, so the section
                                // header keeps its own edge-to-edge layout and divider.
                                Column(
                                    modifier = Modifier.Companion
                                        .padding(horizontal = AppDimens.horizontalPadding)
                                ) {
                                    // Each row puts a localized caption with one AlertDetail text
                                    // field, and all seven use FLIPPED caption mode. The order of
                                    // these calls is the order on screen.
                                    ListItem(listData = ListData(label = breachDetail.whatHappened, caption = stringResource(ResourceIds2.whatHappenedLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                    ListItem(listData = ListData(label = breachDetail.whatThisMean, caption = stringResource(ResourceIds2.whatThisMeansLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                    // This is the same noticedDate shown as the header subtitle,
                                    // so both places change if the field changes.
                                    ListItem(listData = ListData(label = breachDetail.noticedDate, caption = stringResource(ResourceIds2.noticedDateLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                    ListItem(listData = ListData(label = breachDetail.occurredDate, caption = stringResource(ResourceIds2.occurredDateLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                    ListItem(listData = ListData(label = breachDetail.whatExposed, caption = stringResource(ResourceIds2.whatExposedLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                    ListItem(listData = ListData(label = breachDetail.sourceOfBreach, caption = stringResource(ResourceIds2.sourceOfBreachLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                    // monitoringType is the last row. It sits just above the 20.dp
                                    // bottom padding at the end of the scroll.
                                    ListItem(listData = ListData(label = breachDetail.monitoringType, caption = stringResource(ResourceIds2.monitoringTypeLabel)), contentType = ContentType2.TEXT, leadingType = ItemLeadingType.NONE, captionMode = CaptionMode.FLIPPED)
                                }

                            }
                        }
                    }
                }

            }
        }
    }
}
