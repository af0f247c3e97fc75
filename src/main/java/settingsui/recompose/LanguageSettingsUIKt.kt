/*
 * Shows a full-height modal bottom sheet that lists four fixed languages as radio-button rows and
 * reports the chosen language code to the caller. LanguageSettingsUI keeps its own selection
 * state, seeded from the language argument. A tap therefore moves the checked row at once and then
 * calls onChange with that code. The back handle, the close icon in the title bar and a dismiss
 * request from the sheet all call onDismiss. While isLoading is true, the sheet modifier goes
 * through applyIf and a progress bar is drawn below the list.
 */
package settingsui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.progress.drawTopBarLogo
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as applyIf
import avatars.IconStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LanguageSettingsUI(
    language: String,
    showLogo: Boolean = false,
    isLogoEnabled: Boolean = false,
    onDismiss: () -> Unit = {},
    onChange: (String) -> Unit = {},
    isLoading: Boolean = false
) {
    // The state is remembered without a key, so it reads language only on first composition. A
    // later change to the language argument does not move the checked row while this sheet stays
    // composed.
    val selectedLanguage = remember { mutableStateOf<String>(language) }
    // Each entry: language code, primary text, secondary text
    val languages = listOf<Triple<String, String, String>>(
        Triple<String, String, String>(
            "en_US",
            stringResource(StringIds.languageEnglishPrimary),
            stringResource(StringIds.languageEnglishSecondary)
        ),
        Triple<String, String, String>(
            "fr_CA",
            stringResource(StringIds.languageFrenchPrimary),
            stringResource(StringIds.languageFrenchSecondary)
        ),
        Triple<String, String, String>(
            "es_US",
            stringResource(StringIds.languageSpanishPrimary),
            stringResource(StringIds.languageSpanishSecondary)
        ),
        Triple<String, String, String>(
            "de_DE",
            stringResource(StringIds.languageGermanPrimary),
            stringResource(StringIds.languageGermanSecondary)
        )
    )
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // isTraversalGroup groups the sheet content for accessibility traversal. The 40.dp top padding
    // is added on top of the navigation-bar inset.
    val tmpModifier = Modifier
        .applyIf(isLoading)
        .navigationBarsPadding()
        .semantics { isTraversalGroup = true }
        .padding(top = 40.dp)
        .fillMaxSize()
    val shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
    // Each dismiss lambda is remembered with onDismiss as its key, so it is rebuilt only when the
    // caller passes a different callback.
    ModalBottomSheet(
        onDismissRequest = remember(onDismiss) { { onDismiss() } },
        modifier = tmpModifier,
        sheetState = sheetState,
        shape = shape,
        dragHandle = {
            BackIconButton(remember(onDismiss) { { onDismiss() } })
        }
    ) {
        // The Column fills the sheet and paints the theme background behind the logo, title bar,
        // list and loader.
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                .fillMaxSize()
        ) {
            // isLogoEnabled only reaches drawTopBarLogo when showLogo is true; otherwise no logo
            // row is drawn.
            if (showLogo) {
                drawTopBarLogo(
                    isDisplayStartAction = false,
                    paddingTop = false,
                    isVisible = false,
                    isLogoEnabled = isLogoEnabled
                )
            }
            // The close icon is a third dismiss path and calls the same onDismiss as the back
            // handle.
            drawTopBar(
                stringResource(StringIds.languageSettingsTitle),
                buttonIconType = ButtonIconType.ICON,
                buttonVariant = ButtonVariant.NONE,
                iconRes = DrawableIds.dismissIcon,
                iconColor = LocalAppColors.current.onSurface,
                onIconClick = remember(onDismiss) { { onDismiss() } }
            )
            // weight(1f) lets the list take only the height left after the bars, which keeps the
            // loader below it on screen.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Each Triple is split into code, label and caption. For example, if
                // selectedLanguage holds "fr_CA", only that row has isSelected set to true.
                items(languages) { (languageCode, primaryText, secondaryText) ->
                    val isSelected = selectedLanguage.value == languageCode
                    // The Boolean from the radio button is ignored. Tapping an already-checked row
                    // sets the same code again and still calls onChange.
                    val onCheckedChange = remember(selectedLanguage, languageCode, onChange) {
                        { _: Boolean ->
                            selectedLanguage.value = languageCode
                            onChange(languageCode)
                        }
                    }
                    // The secondary text is shown as the caption and the primary text as the
                    // label.
                    val listData = ListData(
                        caption = secondaryText,
                        label = primaryText,
                        status = IconStyle.ONLINE,
                        isRadioButtonEnable = isSelected,
                        onRadioButtonCheckChange = onCheckedChange
                    )
                    // A row tap takes the same path as the radio button: it updates local state
                    // first, then notifies the caller.
                    val onClick = remember(selectedLanguage, languageCode, onChange) {
                        {
                            selectedLanguage.value = languageCode
                            onChange(languageCode)
                        }
                    }
                    ListWithPadding(
                        listData,
                        ContentType2.TEXT,
                        leadingType = ItemLeadingType.RADIOBUTTON,
                        onClick = onClick,
                        captionMode = CaptionMode.TRUE
                    )
                }
            }
            // The loader is drawn after the weighted list, so it sits at the bottom of the sheet.
            if (isLoading) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        }
    }
}
