/*
 * Shows a modal bottom sheet for renaming a router or mesh device, with a top bar, a name field, a
 * save button and a loader while busy. The caller owns visibility and saving: the sheet reports
 * each dismissal through onDismiss, each accepted keystroke through onTextChanged and the save tap
 * through onSave. The field text is kept locally, seeded from the model's routerName, while its
 * error comes from the view model's form state. isLoading is passed to blockInteraction on the
 * sheet and also toggles the loader under the button.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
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
import app.compose.icon.ButtonIconType
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.EndIconType
import navigation.BackIconButton
import app.model2.EquipmentDetailModel
import app.qos2.RouterViewModel
import app.res.dimens.DrawableIds
import resources.Strings
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldVariant

/**
 * showSheet defaults to false, so nothing is drawn unless the caller passes true, while isLoading
 * defaults to true, so callers that omit it get the loader and blockInteraction(true).
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun editMeshUI(
    // Event Handlers
    onDismiss: () -> Unit,
    onSave: () -> Unit,

    // Dependencies
    equipmentDetailModel: EquipmentDetailModel,
    equipmentEditFormState: RouterViewModel.MainState,
    onTextChanged: (String) -> Unit,
    showSheet: Boolean = false,
    isLoading: Boolean = true
) {
    // Local copy of the visibility flag; cleared when the sheet is dismissed
    var isSheetVisible = showSheet
    // modal bottom sheet init
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Holds the field's current text, not a flag; remember has no key, so it takes routerName only
    // on first composition and later model changes do not reset it while this call stays composed.
    var isEditing by remember { mutableStateOf(equipmentDetailModel.routerName) }



    // isSheetVisible is a plain local reset from showSheet on every recomposition, so setting it
    // to false in the callbacks does not by itself remove the sheet; it leaves once the caller
    // recomposes with showSheet false after onDismiss.
    if (isSheetVisible) {
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
                isSheetVisible = false
            },
            sheetState = sheetState,
            modifier = Modifier
                .blockInteraction(isLoading)
                .navigationBarsPadding()
                .semantics { testTagsAsResourceId = true },

            shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            dragHandle = {
                BackIconButton(
                    onClick = {
                        onDismiss()
                        isSheetVisible = false
                    }
                )
            },
            content = {
                val title = stringResource(
                    if (equipmentDetailModel.type == "ROUTER")
                        Strings.routerTitle
                    else
                        Strings.meshTitle
                )
                Column(
                    Modifier
                        .background(LocalAppColors.current.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The top bar's back icon, the drag-handle BackIconButton and onDismissRequest
                    // all run the same onDismiss path.
                    CenterAlignedTopBar(
                        title = title,
                        startIconType = ButtonIconType.ICON,
                        endIconType = EndIconType.NONE,
                        startIcon = DrawableIds.backIcon,
                        onStartClick = {
                            onDismiss()
                            isSheetVisible = false
                        }
                    )

                    Spacer(Modifier.padding(top = 10.dp))
                    // Text Field
                    Box(
                        modifier = Modifier
                            .padding(horizontal = AppDimens.screenPadding)
                    ) {
                        // An empty error string means no error.
                        var isError:Boolean = equipmentEditFormState.nameError.asString().isNotEmpty()
                        // Flag and message both read nameError, so the field is marked in error
                        // exactly when that message text is non-empty.
                        var errorMsg = equipmentEditFormState.nameError.asString().toString()

                        // Edits are accepted only while the new text is under 33 characters, so at
                        // most 32; a keystroke or paste that would reach 33 or more, say turning
                        // 30 characters into 40, is dropped whole, the old text stays and
                        // onTextChanged is not called.
                        TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                value = isEditing,
                                isError = isError,
                                label = stringResource(Strings.namePlaceholder),
                                errorMessage = errorMsg
                            ),
                            onValueChange = {
                                if (it.length < 33) {
                                    // The local text is set before the callback, so the field
                                    // shows the edit whatever the view model does with it.
                                    isEditing = it
                                    onTextChanged(it)
                                }

                            })
                    }

                    Spacer(modifier = Modifier.padding(top = 20.dp))


                    Box(modifier = Modifier.padding(horizontal = AppDimens.screenPadding)) {
                        // The button is always ENABLED, even while isLoading, and onSave carries
                        // no text, so the caller saves from the values already sent through
                        // onTextChanged.
                        FullWidthButton(
                            text = stringResource(
                                Strings.save
                            ),
                            onClick = {
                                onSave()
                            },
                            state = ComponentState.ENABLED,
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY
                        )
                    }

                    Spacer(modifier = Modifier.padding(top = 20.dp))
                    // The loader is drawn below the button only while isLoading is true; otherwise
                    // the column ends with the 20 dp spacer.
                    if (isLoading) {
                        IndeterministicLoader(
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }

        )
    }
}
