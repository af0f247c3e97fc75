/*
 * Shows a bottom sheet for picking and editing a time limit: a dropdown chooses the limit type,
 * and the area below it shows an editor that matches the choice. The caller owns all editing
 * state. This code reads the current type, times, error text and loading flags from parameters and
 * reports every change back through callbacks. The only state it keeps itself is whether the
 * bottom action button is shown, and each recomposition resets that from the selected type. The
 * time range editors receive both formatters unchanged, so this code never parses or formats times
 * itself.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.people.TimeLimitUiModel
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.compose.icon.drawTopBar
import app.compose.icon.ButtonIconType
import app.compose.icon.TopBarNavigationType
import app.compose.progress.drawTopBarLogo
import app.ui.loader.IndeterministicLoader
import app.ui.component.ButtonVariant
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import app.ui.modifier.blockInteraction as withProcessingState
import navigation.BackIconButton
import app.res.dimens.DrawableIds
import resources.StringRes
import app.res.dimens.StringIds
import floatingdropdown.DropDownState
import dropdown.StandardDropDown
import java.text.SimpleDateFormat

/**
 * Stateless apart from the button flag. The caller must pass selectedTimeLimitType as the same
 * localized label that the dropdown offers, because the branch below compares it against those
 * resource strings. A raw key or an empty string matches neither editor and falls into the last
 * branch.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun showTimeLimits(
    sheetState: SheetState,
    selectedOption: String = "",
    isLoading: Boolean = false,
    isSaving: Boolean = false,
    onDismiss: () -> Unit = {},
    onNoticeDismiss: () -> Unit = {},
    onTimeRangeScreenClick: (Int, String) -> Unit,
    onTypeSelected: (String) -> Unit = {},
    onStartTimeChanged: (String) -> Unit = {},
    onEndTimeChanged: (String) -> Unit = {},
    selectedTimeLimitType: String,
    timeLimitUiModel: TimeLimitUiModel,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24HourFormat: Boolean,
    errorText: String = "",
    onReset: () -> Unit = {},
    isProcessing: Boolean = false
) {
    // Whether the action button in the bottom bar is shown
    val isNoticeVisible = remember { mutableStateOf(true) }
    // The context is needed only so the model can build its per-day schedule.
    val context = LocalContext.current
    // The order here (none, every day, custom) is the order the dropdown shows. The same three
    // strings are looked up again below to choose which editor to show.
    val options = listOf(
        stringResource(StringRes.timeLimitTypeNone),
        stringResource(StringRes.timeLimitTypeEveryDay),
        stringResource(StringRes.timeLimitTypeCustom),
    )

    // Built on every recomposition and passed only to the custom editor. It is computed even when
    // another type is selected.
    val schedule = timeLimitUiModel.getScheduleByDay(context)

    // Dismissal can come from three places: the sheet's own dismiss request, the back button used
    // as drag handle, and the top bar navigation icon. Each one calls onDismiss. The processing
    // modifier gets the same isProcessing flag that shows the loader in the bottom bar.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .navigationBarsPadding()
            .withProcessingState(isProcessing)
            .semantics { testTagsAsResourceId = true }
            .padding(top = 40.dp)
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = { BackIconButton(onClick = { onDismiss() }) },
    ) {
        Scaffold(
            topBar = {
                Column {
                    // The logo row appears only while isLoading is true; otherwise the top bar
                    // holds just the title row.
                    if (isLoading) {
                        drawTopBarLogo(
                            hasAddDatasetScreenClick = false,
                            hasForm = false,
                            hasMapOnClick = false,
                            isLoading = isSaving,
                        )
                    }

                    Box(modifier = Modifier.padding(horizontal = 5.dp)) {
                        // The title is whatever option label the caller passes in, not the
                        // selected limit type.
                        drawTopBar(
                            title = selectedOption,
                            navigationIcon = TopBarNavigationType.ICON,
                            navigationIconType = ButtonIconType.NONE,
                            navigationIconRes = DrawableIds.topBarNavigationIcon,
                            navigationIconTint = LocalAppColors.current.iconColor,
                            onClick = { onDismiss() },
                        )
                    }
                }
            },
            bottomBar = {
                Column {
                    // Starts true and is rewritten during composition by the type branch below.
                    // For the custom type it becomes false, so the button and its 20dp spacer both
                    // disappear.
                    if (isNoticeVisible.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = 16.dp, end = 16.dp)
                        ) {
                            // Always enabled. A click only calls onNoticeDismiss and does not
                            // change the visibility flag here.
                            FullWidthButton(
                                text = stringResource(StringRes.timeLimitButton),
                                variant = ButtonVariant.PRIMARY,
                                iconPlacement = IconPlacement.NONE,
                                state = ComponentState.ENABLED,
                                onClick = { onNoticeDismiss() }
                            )
                        }

                        Spacer(modifier = Modifier.height(20.dp))
                    }

                    // The loader sits under the button. When the button is hidden it is the bottom
                    // bar's only content.
                    if (isProcessing) {
                        IndeterministicLoader(
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            },
        ) { contentPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(LocalAppColors.current.backgroundColor)
                    .padding(contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = stringResource(StringRes.timeLimitHeading),
                    modifier = Modifier
                        .padding(
                            horizontal = AppDimens.horizontalPadding
                        ),
                    style = TextStyle(
                        color = LocalAppColors.current.textColor,
                        fontSize = AppDimens.titleFontSize,
                        fontWeight = FontWeight(AppDimens.titleFontWeight),
                        fontFamily = AppDimens.fontFamily,
                        textAlign = TextAlign.Center,
                    )
                )

                Spacer(modifier = Modifier.height(20.dp))

                Box(modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding)) {
                    // The label shows selectedTimeLimitType, not the picked item. A selection
                    // becomes visible only after the caller updates that parameter in response to
                    // onTypeSelected.
                    StandardDropDown(
                        label = selectedTimeLimitType,
                        standardDropDownStatus = DropDownState.ENABLE,
                        iconColor = LocalAppColors.current.dropdownColor,
                        dropDownValues = options,
                        onItemSelected = { selected -> onTypeSelected(selected) }
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Only the editor area scrolls; the heading and dropdown above it stay in place.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    // For example, if the every day label resolves to "Every day" and the caller
                    // passes exactly that string, this branch is taken. A value with different
                    // case or spacing falls through to the last branch.
                    if (selectedTimeLimitType == stringResource(StringRes.timeLimitTypeEveryDay)) {
                        // Single start/end time range editor
                        isNoticeVisible.value = true
                        Box(modifier = Modifier.padding(horizontal = AppDimens.contentHorizontalPadding)) {
                            // Start and end times come from the model. Edits go straight to the
                            // caller's callbacks, errorText is shown as the editor's caption, and
                            // its done action triggers onReset.
                            TimeForEveryDayUi(
                                startTime = timeLimitUiModel.getStartTime(),
                                endTime = timeLimitUiModel.getEndTime(),
                                apiTimeFormat = apiTimeFormat,
                                displayTimeFormat = displayTimeFormat,
                                use24HourClock = is24HourFormat,
                                onStartTimeChanged = onStartTimeChanged,
                                onEndTimeChanged = onEndTimeChanged,
                                caption = errorText,
                                onDoneClick = onReset,
                            )
                        }
                    } else if (selectedTimeLimitType == stringResource(StringRes.timeLimitTypeCustom)) {
                        // Per-day schedule editor; the action button is hidden
                        isNoticeVisible.value = false
                        Box(modifier = Modifier.padding(horizontal = AppDimens.contentHorizontalPadding)) {
                            // Rows of the per-day schedule report clicks through
                            // onTimeRangeScreenClick with an Int and a String. This code forwards
                            // them without reading them.
                            timeForCustomUi(
                                onClick = onTimeRangeScreenClick,
                                timeLimitsByDay = schedule,
                                apiTimeFormat = apiTimeFormat,
                                displayTimeFormat = displayTimeFormat,
                            )
                        }
                    } else {
                        // Any other type shows no editor
                        isNoticeVisible.value = true
                    }
                }

                // Bottom spacing inside the padded content, after the scrolling editor.
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}
