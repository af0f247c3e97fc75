/*
 * Renders breach details for a monitored address as a Compose modal bottom sheet built around a
 * Material 3 Scaffold: a top bar, a scrolling body and a bottom bar whose contents depend on the
 * flags. Data flows one way, from the parameters into the layout, and button and dismiss actions
 * go back out through callbacks rather than changing local state. The showEmpty and showLoader
 * flags together choose between an info alert at the top of the body and a primary button with
 * extra trailing space at the bottom. showSheetActions adds a loader on its own. The body shows
 * one breach header with either zero or seven detail rows, then a footer section.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button.ButtonStyle
import app.button.SectionHeaderDelegate
import divider.DividerType as BackAction
import resources.Strings
import app.res.IconIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.uimodel.BreachAlertList
import app.uimodel.ScamWatchIqData
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import snackbar.AlertType
import snackbar.AlertSnackBar
import app.ui.loader.IndeterministicLoader
import personordevice.PersonOrDeviceTopBarWithText
import personordevice.PersonOrDeviceType
import navigation.BackIconButton

/**
 * This shows a full-height modal sheet for the first entry of monitoringMailDetailWithBreach. The
 * top bar title comes from scamWatchIqData.email, and an empty string is shown when that is null.
 * The caller owns every flag and callback, and this function keeps no state beyond the sheet and
 * scroll positions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BreachDetailsBottomSheetUi(
    onDismiss: () -> Unit,
    scamWatchIqData: ScamWatchIqData,
    dismissAction: () -> Unit = {},
    sheetAction: () -> Unit = {},
    itemClickAction: (BreachAlertList) -> Unit = {},
    defaultAction: () -> Unit = {},
    monitoringMailDetailWithBreach: List<BreachAlertList>,
    showSheetActions: Boolean = false,
    showLoader: Boolean = false,
    showEmpty: Boolean = false,
) {
    // Setting skipPartiallyExpanded makes the sheet open straight to its expanded height with no
    // half-height resting state, which suits the full-height column below.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Remembered here, outside the scrolling Column, so the body keeps its scroll offset when
    // flags or data change and the content recomposes.
    val scrollState = rememberScrollState()
    // Used as the sheet container colour. The inner Column, Box and scrolling content use the same
    // theme background, so no different colour shows between the nested layers.
    val containerColor = LocalAppColors.current.background

    // onDismiss is reached three ways: the sheet's own dismiss request (dragging down, tapping the
    // scrim or pressing back), the back button that replaces the default drag handle, and the top
    // bar's back click. The 34dp top padding leaves a band of the screen above the sheet
    // uncovered.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.padding(top = 34.dp),
        sheetState = sheetState,
        containerColor = containerColor,
        dragHandle = {
            BackIconButton(onClick = onDismiss)
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
        content = {
            Column(
                modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .background(LocalAppColors.current.background),
                    contentAlignment = Alignment.Center
                ) {
                    // The Scaffold supplies the top bar, the bottom bar and the padding that keeps
                    // the body between them. pointerInput is keyed on Unit, so its gesture
                    // detector starts once and is not restarted on recomposition. The top bar's
                    // count text is the literal "1 " plus the countSuffix string, and the body
                    // likewise shows only a single entry.
                    Scaffold(
                        modifier = Modifier.pointerInput(Unit) {
                            // Swallows taps on the sheet content
                            detectTapGestures(
                                onTap = {}
                            )
                        },
                        topBar = {
                            val displayTitle = scamWatchIqData.email ?: ""
                            PersonOrDeviceTopBarWithText(
                                title = displayTitle,
                                type = PersonOrDeviceType.DEVICE,
                                showlastTimeSyncLabel = true,
                                text = "1 " + stringResource(Strings.countSuffix),
                                showSubtitleIcon = false,
                                icon = IconIds.topBarIcon,
                                showActionIcon = false,
                                backgroundColor = LocalAppColors.current.topBarBackground,
                                onBackClick = onDismiss
                            )
                        },
                        bottomBar = {
                            Box {
                                // The bottom button appears only when showEmpty and showLoader are
                                // both true, and its click goes to defaultAction. For example,
                                // showEmpty = true with showLoader = false shows no button here
                                // and shows the info alert in the body instead, while showEmpty =
                                // false shows neither, whatever showLoader is.
                                if (showEmpty && showLoader) {
                                    // background comes before padding in the chain, so the padded
                                    // margin around the button is painted with the theme
                                    // background as well.
                                    Column(
                                        modifier = Modifier.background(LocalAppColors.current.background).padding(AppDimens.spacing).fillMaxWidth(),
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        FullWidthButton(
                                            text = stringResource(Strings.bottomButtonLabel),
                                            leadingIcon = IconIds.bottomButtonIcon,
                                            iconPlacement = IconPlacement.LEADING,
                                            variant = ButtonVariant.PRIMARY,
                                            state = ComponentState.ENABLED,
                                            onClick = defaultAction)
                                    }
                                }
                                // This flag is checked independently of the ones above, so when
                                // both conditions hold the Box stacks the loader over the button
                                // column. It is drawn after the button and pinned to the bottom
                                // centre by align, which resolves only because this Column sits in
                                // the Box scope.
                                if (showSheetActions) {
                                    Column(
                                        modifier = Modifier.align(Alignment.BottomCenter),
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        IndeterministicLoader(modifier = Modifier.fillMaxWidth(), true)
                                    }
                                }
                            }
                        },
                        content = { padding ->
                            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                                // The Scaffold padding is applied on the outer Box, so this
                                // scrolling Column starts below the top bar and ends above the
                                // measured bottom bar. Its children come in a fixed order: the
                                // optional alert, the optional breach section, the footer section,
                                // then the optional spacer.
                                Column(
                                    modifier = Modifier
                                        .background(LocalAppColors.current.background)
                                        .padding(horizontal = AppDimens.spacing)
                                        .verticalScroll(scrollState),
                                    verticalArrangement = Arrangement.Top
                                ) {
                                    // This is the reverse of the bottom bar case: with showEmpty
                                    // true and showLoader false, the info alert shows here instead
                                    // of the bottom button. sheetAction is passed through as the
                                    // alert's onClose callback.
                                    if (showEmpty && !showLoader) {
                                        AlertSnackBar(
                                            message = stringResource(Strings.alertMessage),
                                            linkText = stringResource(Strings.alertPrimaryButton),
                                            type = AlertType.INFO,
                                            hasTitle = false,
                                            hasIcon = true,
                                            hasButton = true,
                                            hasClose = false,
                                            onClose = sheetAction,
                                        )
                                    }
                                    // The size check guards every [0] index below. With an empty
                                    // list the breach header and detail rows are skipped and only
                                    // the footer remains, and entries after index 0 are never
                                    // read.
                                    if (monitoringMailDetailWithBreach.size > 0) {
                                        // The header subtitle is the first entry's
                                        // alertCreateDate, and its button passes that same first
                                        // entry to itemClickAction.
                                        SectionHeaderDelegate(
                                            title = stringResource(Strings.breachSectionTitle),
                                            subTitle = monitoringMailDetailWithBreach[0].alertCreateDate,
                                            buttonText = stringResource(Strings.breachSectionButton),
                                            buttonStyle = ButtonStyle.BUTTON,
                                            showSubTitle = true,
                                            backAction = BackAction.NONE,
                                            shouldPadAbove = true,
                                            onClick = {
                                                itemClickAction(monitoringMailDetailWithBreach[0])
                                            }
                                        )
                                        // Only whatHappened decides whether the seven detail rows
                                        // appear. If it equals the empty string all seven are
                                        // skipped, while an empty value in any other field is
                                        // still passed as its row's caption.
                                        if (monitoringMailDetailWithBreach[0].alertDetail.whatHappened != "") {
                                            // This padding adds to the parent Column's horizontal
                                            // padding, so the detail rows sit two
                                            // AppDimens.spacing steps in from the sheet edge, one
                                            // step further than the headers.
                                            Column(modifier = Modifier.padding(horizontal = AppDimens.spacing)) {
                                                // Every detail row uses the text content type, no
                                                // leading element and the flipped caption mode. The
                                                // rows differ only in their label string and in
                                                // which alertDetail field supplies the caption.
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.firstDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.whatHappened
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.secondDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.whatThisMean
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                                // Both date rows, noticedDate here and occurredDate
                                                // next, take their captions exactly as they come
                                                // from alertDetail, with no formatting applied in
                                                // this function.
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.thirdDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.noticedDate
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.fourthDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.occurredDate
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.fifthDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.whatExposed
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.sixthDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.sourceOfBreach
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                                ListItem(
                                                    ListData(
                                                        label = stringResource(Strings.seventhDetailLabel),
                                                        caption = monitoringMailDetailWithBreach[0].alertDetail.monitoringType
                                                    ),
                                                    ContentType2.TEXT,
                                                    ItemLeadingType.NONE,
                                                    CaptionMode.FLIPPED
                                                )
                                            }
                                        }
                                    }
                                    // The footer header is drawn on every composition, whether or
                                    // not the list is empty, and its button calls dismissAction.
                                    // This function hides the sheet only through the onDismiss
                                    // paths, so anything the button does beyond that callback is
                                    // up to the caller.
                                    SectionHeaderDelegate(
                                        title = stringResource(Strings.footerSectionTitle),
                                        subTitle = stringResource(Strings.footerSectionSubtitle),
                                        buttonText = stringResource(Strings.footerSectionButton),
                                        buttonStyle = ButtonStyle.BUTTON,
                                        showSubTitle = true,
                                        backAction = BackAction.THIN,
                                        shouldPadAbove = true,
                                        onClick = dismissAction
                                    )
                                    // This spacer appears in the same flag case as the bottom
                                    // button. It lengthens the scrollable body by 80dp, so with
                                    // showEmpty and showLoader both true the footer can scroll
                                    // 80dp further up.
                                    if (showEmpty && showLoader) {
                                        Spacer(modifier = Modifier.height(80.dp))
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    )
}
