/*
 * Shows the add-network form as a full-height modal bottom sheet while showDialog is true, and
 * hands every form value and callback to AddNetworkDialogContent. The function keeps only UI
 * state: a band-list error flag, the sheet state, a scroll state for the advanced options, a float
 * offset and a coroutine scope, all remembered across recompositions except the show flag. The
 * show flag lives in a Ref.BooleanRef, so the sheet's dismiss request, its back-button drag handle
 * and the content can all clear it.
 */
package networkui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import app.model2.LabelItem
import app.model2.SecurityTypeList
import app.ui.modifier.conditional
import app.qos2.AddNetworkState
import app.theme.LocalAppColors
import navigation.BackIconButton
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import ui.addnetwork.DropDownOption

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddNetworkBottomDialog(
    title: String,
    positiveBtnText: String,
    onDismiss: () -> Unit,
    showDialog: Boolean,
    networkTypes: List<DropDownOption>,
    formState: AddNetworkState,
    ssidValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    onBandTypeChanged: (String) -> Unit,
    onChannelChanged: (Int) -> Unit = {},
    onNetworkTypeChanged: (Int, Boolean) -> Unit,
    onIsolationToggled: (Boolean) -> Unit,
    onPrioritization: (Boolean) -> Unit,
    prioritizationEnabled: Boolean = false,
    bandList: List<LabelItem>,
    selectedBand: String,
    securityTypeList: List<SecurityTypeList>,
    isEditable: Boolean,
    onSmartQosToggled: (Boolean) -> Unit = {},
    onStartDateChanged: (String) -> Unit = {},
    onEndDateChanged: (String) -> Unit = {},
    onStartTimeChanged: (String) -> Unit = {},
    onEndTimeChanged: (String) -> Unit = {},
    displayDateFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    isSaveEnabled: Boolean,
    isInfoVisible: Boolean,
    onInfoClick: () -> Unit,
    onSaveClick: () -> Unit,
    systemBarsInset: Boolean = false,
    isCompactLayout: Boolean = false,
    isLandscape: Boolean = false
) {
    // Starts true and goes to the content as a MutableState, so the content can both read and
    // change whether the band-list error shows.
    val showBandListError = remember { mutableStateOf(true) }
    // Skipping the partially expanded state makes the sheet open straight to full height and never
    // rest half open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Shared with the dismiss actions, which clear it before calling onDismiss.
    val showSheetInternal = Ref.BooleanRef()
    // The ref is not remembered, so each recomposition makes a new one and copies showDialog into
    // it; showDialog therefore decides on every pass whether the sheet is composed.
    showSheetInternal.element = showDialog
    // The scope is cancelled when this composable leaves the composition, so work the content
    // launches on it stops with the sheet.
    val scope = rememberCoroutineScope()
    val advancedOptionsScrollState = rememberScrollState()
    // Starts at 0f and is handed to the content as a float state that survives recompositions.
    val offSetValue = remember { mutableFloatStateOf(0f) }
    // When the flag is false no sheet is composed at all, so the sheet closes only when the caller
    // recomposes with showDialog false.
    if (showSheetInternal.element) {
        // The dismiss request and the back button that replaces the drag handle each get their own
        // DismissAndResetAction over the same ref, so both clear the flag before calling
        // onDismiss.
        ModalBottomSheet(
            onDismissRequest = DismissAndResetAction(showSheetInternal, onDismiss),
            sheetState = sheetState,
            dragHandle = {
                BackIconButton(
                    onClick = DismissAndResetAction(showSheetInternal, onDismiss)
                )
            },
            modifier = Modifier
                .conditional(
                    systemBarsInset
                )
                .systemBarsPadding()
                .semantics {
                    // Marks the sheet container as invisible to accessibility services.
                    invisibleToUser()
                },
            content = {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = LocalAppColors.current.background,
                ) {
                    // Arguments go by position, so their order must match
                    // AddNetworkDialogContent's parameter list; the trailing call invokes the
                    // built value inside the Surface. The inline lambda only clears the show flag,
                    // and onDismiss is passed separately after it.
                    AddNetworkDialogContent(
                        isCompactLayout,
                        isLandscape,
                        title,
                        advancedOptionsScrollState,
                        formState,
                        systemBarsInset,
                        { showSheetInternal.element = false },
                        onDismiss,
                        selectedBand,
                        networkTypes,
                        isInfoVisible,
                        securityTypeList,
                        prioritizationEnabled,
                        isEditable,
                        offSetValue,
                        bandList,
                        onNetworkTypeChanged,
                        ssidValidator,
                        passwordValidator,
                        showBandListError,
                        onBandTypeChanged,
                        onChannelChanged,
                        onPrioritization,
                        onIsolationToggled,
                        onSmartQosToggled,
                        scope,
                        displayDateFormat,
                        displayTimeFormat,
                        onStartDateChanged,
                        onStartTimeChanged,
                        isSaveEnabled,
                        onEndDateChanged,
                        onEndTimeChanged,
                        positiveBtnText,
                        onSaveClick
                    )()
                }
            }
        )
    }
}

// Name of the first selectable suggestion, or an empty string if none is selectable.
fun getSelectedSuggestion(suggestions: List<DropDownOption>): String {
    // When several options are selectable, only the first one counts.
    return suggestions.firstOrNull { it.isSelectable }?.name ?: ""
}
