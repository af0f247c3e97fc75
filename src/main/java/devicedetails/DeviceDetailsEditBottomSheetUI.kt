/*
 * Shows a modal bottom sheet form for editing a device. It has an editable name field, a read-only
 * location field that appears only when a location is given, and a type dropdown. The name lives
 * in local state seeded from deviceName, and every keystroke is passed to firstNameValidator,
 * whose result comes back through editFormState. Both the top bar icon and the bottom button hand
 * the current name to onSubmit. A category pick goes straight to onCategoryChange and is not held
 * here.
 */
package devicedetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import navigation.BackIconButton
import app.compose.progress.drawTopBarLogo
import app.device.ThingsEditFormState
import app.res.common.CommonStringIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ButtonStyle
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as loadingState
import floatingdropdown.DropDownState
import floatingdropdown.FloatingDropDownLabel
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import textfield.floating.TextFieldFloatingLabel

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun DeviceDetailsEditBottomSheetUI(
    deviceName: String,
    title: String,
    editFormState: ThingsEditFormState,
    firstNameValidator: (String) -> Unit,
    deviceLocation: String,
    deviceType: String,
    categories: List<String>,
    onCategoryChange: (String) -> Unit = {},
    onSubmit: (String) -> Unit = {},
    onDismiss: () -> Unit,
    sheetState: SheetState,
    isLoading: Boolean = false,
    showLogo: Boolean = false,
    logoActive: Boolean = false
) {
    // remember has no key, so the state is seeded from deviceName only on first composition. If
    // the caller later passes a different deviceName while the sheet stays composed, text keeps
    // the old value. Edits stay local until one of the submit actions reads them.
    var text by remember { mutableStateOf(deviceName) }

    // blockInteraction, imported as loadingState, is first in the chain, so it wraps the padding,
    // semantics and size modifiers that follow. It is driven by the same isLoading flag that shows
    // the loader in the bottom bar.
    val bottomSheetModifier = Modifier
        .loadingState(isLoading)
        .systemBarsPadding()
        .semantics {
            // Exposes Compose test tags in this subtree as resource ids, so UI automation tools
            // outside Compose can find the fields by tag.
            testTagsAsResourceId = true
        }
        .fillMaxSize()

    // Only the top corners are rounded because the sheet rises from the bottom edge.
    val shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)

    // The default drag handle is replaced by a back button that calls the same onDismiss as
    // onDismissRequest. Tapping the button and dismissing the sheet therefore take one path.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = bottomSheetModifier,
        sheetState = sheetState,
        shape = shape,
        dragHandle = { BackIconButton(onClick = onDismiss) }
    ) {
        Scaffold(
            topBar = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The logo row is added only when showLogo is true, so logoActive has no
                    // effect otherwise.
                    if (showLogo) {
                        drawTopBarLogo(
                            showBackButton = false,
                            showCloseButton = false,
                            showMenuButton = false,
                            logoActive = logoActive
                        )
                    }
                    // onLeadingClick reads text when clicked, not when composed, so it submits the
                    // latest typed name, just like the bottom button.
                    drawTopBar(
                        title = title,
                        buttonVariant = ButtonVariant.ICON,
                        buttonId = DrawableIds.ic_submit,
                        onLeadingClick = { onSubmit(text) }
                    )
                }
            },
            bottomBar = {
                Box(
                    modifier = Modifier.background(LocalAppColors.current.background),
                    contentAlignment = Alignment.Center
                ) {
                    Box(modifier = Modifier.padding(AppDimens.buttonPadding)) {
                        // The state is fixed at ENABLED and does not depend on
                        // editFormState.nameError, so the button's look does not change with
                        // validation.
                        FullWidthButton(
                            text = stringResource(CommonStringIds.submit),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonStyle.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = { onSubmit(text) }
                        )
                    }
                    // Box stacks its children, so while isLoading is true the loader is drawn over
                    // the button area, centered, rather than below it.
                    if (isLoading) {
                        IndeterministicLoader(Modifier.fillMaxWidth(), true)
                    }
                }
            }
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = AppDimens.paddingMedium)
                    .background(LocalAppColors.current.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier.padding(10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                   // text is updated before the validator runs, so the field shows the input
                   // whatever the validator does. If nameError resolves to "", the label falls
                   // back to the resource string and isError is false. If it resolves to a
                   // non-empty message, that message becomes the label and isError becomes true.
                   TextFieldFloatingLabel(
                        config = TextFieldConfig(
                            value = text,
                            // The validation message replaces the label while the name is invalid.
                            label = editFormState.nameError?.asString()?.takeIf { it.isNotEmpty() } ?: stringResource(StringIds.device_name_label),
                            isError = editFormState.nameError?.asString()?.isNotEmpty() == true,
                        ),
                        onValueChange = {
                            text = it
                            firstNameValidator(it)
                        }
                    )
                }
                // An empty deviceLocation hides both the spacer and the row, so the dropdown moves
                // up by their height.
                if (deviceLocation.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.padding(10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                       // No onValueChange is passed and the value is bound to deviceLocation. The
                       // field shows the caller's location, and this function keeps no edits to
                       // it.
                       TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                value = deviceLocation,
                                state = FieldState.ENABLED,
                                isError = false,
                                isDisabled = false,
                                label = stringResource(StringIds.device_location_label),
                            ),
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    modifier = Modifier.padding(10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The shown text always comes from deviceType. A selection updates it only if
                    // the caller passes a new deviceType back, and the chosen category is not part
                    // of what onSubmit receives.
                    FloatingDropDownLabel.floatingStringDropDown(
                        text = deviceType,
                        label = stringResource(StringIds.device_type_label),
                        state = DropDownState.ENABLE,
                        options = categories,
                        onOptionSelected = { value: String -> onCategoryChange(value) }
                    )
                }

                // Bottom gap so the last field is not flush against the bottom bar.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}
