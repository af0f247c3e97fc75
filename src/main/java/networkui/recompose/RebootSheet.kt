/*
 * Shows a modal bottom sheet that asks the user to confirm a reboot, then switches it into a
 * locked, in-progress state while disableUIs is true. In that state the sheet state vetoes value
 * changes and back press does not dismiss. The drag-handle back button also does nothing, the
 * button shows its loading state, and a progress note and loader appear. Closing reaches the
 * caller through onDismiss, and the sheet stays composed for as long as the caller passes
 * openBottomSheet as true.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import button.AppButton
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import header.HeaderLeading
import header.HeaderTrailing
import header.SheetHeader
import modifier.navigationBarsPadding
import networkui.R
import app.ui.loader.IndeterministicLoader
import navigation.BackIconButton
import app.theme.AppDimens as AppTokens
import app.theme.LocalAppColors
import designsystem.R as DesignSystemR
import icons.R as IconsR

/**
 * The local openBottomSheet copy set to false in the callbacks belongs only to the current
 * composition, so each recomposition reads the caller's value again. Only onReboot starts the
 * action; the sheet itself never changes disableUIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RebootUI(
    value: Long,
    onDismiss: () -> Unit,
    onReboot: () -> Unit,
    openBottomSheet: Boolean,
    disableUIs: Boolean = false,
    message: String = "",
    needNavBarPadding: Boolean = false,
) {
    // Plain local copy, cleared by the dismiss callbacks below
    var openBottomSheet = openBottomSheet

    // skipPartiallyExpanded opens the sheet straight to full height. confirmValueChange returns
    // false while disableUIs is true, which rejects every state change, so swipes cannot hide the
    // sheet mid-reboot.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            !disableUIs
        }
    )

    // Nothing is composed unless the flag is true.
    if (openBottomSheet) {
        // The modifier chain applies the Boolean padding helper from the modifier package, then
        // Compose's navigationBarsPadding, then the SemanticsMarker lambda, which sets
        // testTagsAsResourceId on the sheet.
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
                openBottomSheet = false
            },
            modifier = Modifier
                .navigationBarsPadding(needNavBarPadding)
                .navigationBarsPadding()
                .semantics(properties = SemanticsMarker),
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 10.dp,
                topEnd = 10.dp
            ),
            dragHandle = {
                BackIconButton {
                    // This guard makes the back button in the drag-handle slot inert while a
                    // reboot is in progress.
                    if (!disableUIs) {
                        onDismiss()
                        openBottomSheet = false
                    }
                }
            },
            properties = ModalBottomSheetProperties(shouldDismissOnBackPress = !disableUIs),
        ) {
            // This value is read once for the column background; the text and icon styles below
            // read LocalAppColors.current again.
            val colorsValue = LocalAppColors.current

            //region Main Container
            Column(
                modifier = Modifier.background(colorsValue.background),
                horizontalAlignment = w0.e_2.a.k()
            ) {
                // The leading slot switches from ICON to NONE while disableUIs is true, and
                // trailing is always NONE.
                SheetHeader(
                    title = stringResource(R.string.reboot),
                    leading = if (disableUIs) HeaderLeading.NONE else HeaderLeading.ICON,
                    trailing = HeaderTrailing.NONE,
                    iconRes = DesignSystemR.drawable.header_icon,
                    onIconClick = {
                        onDismiss()
                        openBottomSheet = false
                    }
                )

                Spacer(Modifier.padding(top = 10.dp))

                // The body text uses the shared body font tokens and is padded by
                // AppTokens.textPadding.
                Text(
                    text = stringResource(R.string.reboot_message),
                    modifier = Modifier.padding(horizontal = AppTokens.textPadding),
                    style = TextStyle(
                        color = LocalAppColors.current.textColor,
                        fontSize = AppTokens.bodyFontSize,
                        fontWeight = FontWeight(AppTokens.bodyFontWeight),
                        fontFamily = AppTokens.bodyFontFamily,
                        textAlign = j1.j_2.b.a()
                    )
                )

                // Only in the in-progress state does a note row with an icon and the
                // reboot_progress text appear between the message and the button.
                if (disableUIs) {
                    Spacer(Modifier.padding(top = 20.dp))

                    Row(
                        modifier = Modifier.padding(horizontal = 20.dp),
                        verticalAlignment = w0.e_2.a.l()
                    ) {
                        // The icon is 20dp square with 4dp of start and top padding inside that
                        // size, so the drawn glyph is smaller than 20dp.
                        Icon(
                            painter = painterResource(IconsR.drawable.progress_note_icon),
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp)
                                .padding(start = 4.dp, top = 4.dp),
                            tint = LocalAppColors.current.iconTint
                        )

                        Text(
                            text = stringResource(R.string.reboot_progress),
                            modifier = Modifier.padding(horizontal = AppTokens.noteTextPadding),
                            style = TextStyle(
                                color = LocalAppColors.current.textColor,
                                fontSize = AppTokens.bodyFontSize,
                                fontWeight = FontWeight(AppTokens.bodyFontWeight),
                                fontFamily = AppTokens.bodyFontFamily,
                                textAlign = j1.j_2.b.f()
                            )
                        )
                    }
                }

                // This gap is always present, so the button sits 20dp below either the message or
                // the progress note.
                Spacer(Modifier.padding(top = 20.dp))

                Box(
                    modifier = Modifier.padding(horizontal = AppTokens.buttonPadding),
                    contentAlignment = w0.e_2.a.o()
                ) {
                    // The button state is LOADING while disableUIs is true and ENABLED otherwise,
                    // and onClick is passed in both cases, so how taps behave during LOADING
                    // depends on AppButton.
                    AppButton(
                        text = stringResource(R.string.reboot),
                        contentDescription = stringResource(DesignSystemR.string.button_content_description),
                        icon = ButtonIcon.NONE,
                        type = ButtonType.PRIMARY,
                        state = if (disableUIs) ButtonState.LOADING else ButtonState.ENABLED,
                        onClick = { onReboot() }
                    )
                }

                // This final spacer is always added, so the loader, when shown, sits 20dp below
                // the button and spans the full width.
                Spacer(Modifier.padding(top = 20.dp))

                // The loader is tied to disableUIs.
                if (disableUIs) {
                    //region Progress Loader
                    IndeterministicLoader(Modifier.fillMaxWidth(), true)
                }
            }
        }
    }
}
