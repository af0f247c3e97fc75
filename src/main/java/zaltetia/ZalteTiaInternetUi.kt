/*
 * Shows a modal bottom sheet that lets the user pick a duration from a dropdown and confirm it for
 * the named person. The chosen label and its minute value live in two remembered state variables
 * that the dropdown callback updates together. The submit button reads the minute value, and the
 * caller's submitOnClick receives it. Every close path reports back through onDismiss, and an
 * isLoading flag from the caller adds a loader at the bottom of the sheet.
 */
package zaltetia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarButtonVariant
import app.compose.icon.TopBarNavigationType
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.conditional
import navigation.BackIconButton
import floatingdropdown.DropDownState
import dropdown.StandardDropDown

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun ZalteTiaSheet(
    sheetState: SheetState,
    personName: String,
    onDismiss: () -> Unit,
    submitOnClick: (Int) -> Unit,
    isLoading: Boolean = false
) {
    // Minutes passed to submitOnClick; updated when a duration is picked
    var selectedMinutes by remember { mutableStateOf(30) }
    // Label-to-minutes pairs in 30-minute steps from 30 to 240, eight entries; list order is the
    // order the dropdown shows.
    val durations = listOf(
        stringResource(R.string.duration_30_minutes) to 30,
        stringResource(R.string.duration_60_minutes) to 60,
        stringResource(R.string.duration_90_minutes) to 90,
        stringResource(R.string.duration_120_minutes) to 120,
        stringResource(R.string.duration_150_minutes) to 150,
        stringResource(R.string.duration_180_minutes) to 180,
        stringResource(R.string.duration_210_minutes) to 210,
        stringResource(R.string.duration_240_minutes) to 240
    )
    // Holds the label the dropdown displays, starting at the first entry; its minute value, 30,
    // matches the initial selectedMinutes so the two stay in step before any pick.
    var selectedPerson by remember { mutableStateOf(durations[0].first) }

    // Setting testTagsAsResourceId exposes Compose test tags as Android resource ids, so UI
    // automation can find the sheet's children; the top padding and wrapContentHeight keep the
    // sheet sized to its content below a 40dp gap.
    val modifier: Modifier = Modifier.navigationBarsPadding().conditional(isLoading).semantics {
        testTagsAsResourceId = true
    }.padding(top = 40.dp).wrapContentHeight()
    // Only the top corners are rounded, since the sheet sits against the bottom edge.
    val shape: Shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)

    // Four routes close the sheet, and each one calls onDismiss: the dismiss request (swipe or
    // scrim tap), the drag-handle back button, the top bar close icon and the Cancel button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = shape,
        dragHandle = {
            BackIconButton(
                onClick = onDismiss
            )
        }
    ) {
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With navigation type NONE the bar shows no leading navigation; its trailing close
            // icon calls onDismiss.
            CenterAlignedTopBar(
                title = stringResource(R.string.resume_internet_title),
                icon = R.drawable.ic_close,
                actionOnClick = onDismiss,
                iconTint = LocalAppColors.current.primary,
                buttonVariant = TopBarButtonVariant.ICON,
                navigationType = TopBarNavigationType.NONE,
            )

            // personName fills the format argument of the message string resource.
            Text(
                text = stringResource(R.string.resume_internet_message, personName),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.horizontalPadding),
                style = TextStyle(
                    color = LocalAppColors.current.textPrimary,
                    fontSize = AppDimens.bodyFontSize,
                    fontWeight = FontWeight(AppDimens.bodyFontWeight),
                    fontFamily = AppDimens.bodyFontFamily,
                    textAlign = TextAlign.Center
                )
            )

            Spacer(Modifier.height(AppDimens.spacing))

            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.horizontalPadding)) {
                // Arguments are positional: current label, enabled state, arrow icon, tint, the
                // label list and the selection callback that receives the chosen label.
                StandardDropDown(
                    selectedPerson,
                    DropDownState.ENABLE,
                    R.drawable.ic_dropdown_arrow,
                    LocalAppColors.current.primary,
                    durations.map { it.first },
                    { selectedValue ->
                        selectedPerson = selectedValue
                        // Looks up the minutes by label text; for example, picking the 90-minute
                        // label sets 90. find returns the first matching pair, and an unmatched
                        // label falls back to 30.
                        selectedMinutes = durations.find { it.first == selectedValue }?.second ?: 30
                    }
                )
            }

            Box(modifier = Modifier.fillMaxWidth().padding(all = AppDimens.horizontalPadding)) {
                // Sends whatever minute value the last dropdown pick stored, or 30 if no pick was
                // made.
                FullWidthButton(
                    text = stringResource(R.string.resume_internet_submit),
                    iconPlacement = IconPlacement.NONE,
                    onClick = { submitOnClick(selectedMinutes) },
                    state = ComponentState.ENABLED,
                    variant = app.ui.component.ButtonVariant.PRIMARY
                )
            }
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.horizontalPadding)
            ) {
                FullWidthButton(
                    text = stringResource(R.string.cancel),
                    iconPlacement = IconPlacement.NONE,
                    onClick = { onDismiss() },
                    state = ComponentState.ENABLED,
                    variant = app.ui.component.ButtonVariant.TERTIARY,
                )
            }
            // Reuses the horizontal padding value as the bottom gap under the Cancel button.
            Spacer(Modifier.height(AppDimens.horizontalPadding))
            // The loader is added as the last child only while the caller passes isLoading as
            // true.
            if (isLoading) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        }
    }
}
