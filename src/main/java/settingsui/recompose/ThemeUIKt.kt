/*
 * Shows a modal bottom sheet where the user picks a theme from three options, each identified by
 * an integer code: -1 for system default, 1 for light, 2 for dark. The chosen code is held in
 * local state and passed out through onSelect. A row is shown as checked when its code equals that
 * state. The drag-handle back button, the top bar's dismiss icon and the sheet's own dismiss
 * request all call the same onDismiss.
 */
package settingsui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import navigation.BackIconButton
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.progress.TopBarLogoComposables
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import avatars.IconStyle

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun ThemeUI(initialSelectedIndex : Int = -1, showLogo : Boolean = false, showTopBarAction : Boolean = false,
            onDismiss: () -> Unit = {}, sheetState: SheetState, onSelect: (result: Int) -> Unit = { }) {
    // The starting value is compared against option codes, not list positions, so 0 or any other
    // code outside -1, 1 and 2 leaves every row unchecked. Because remember has no key, a later
    // change to initialSelectedIndex does not reset a selection made after the first composition.
    var selectedItem by remember { mutableIntStateOf(initialSelectedIndex) }
    // Each Triple holds a code, a label and a caption. Only the system default has a caption; the
    // empty captions are what later switch the caption off for the light and dark rows.
    val options = listOf(Triple(-1, stringResource(StringIds.theme_system_default), stringResource(StringIds.theme_system_default_caption))
        ,Triple(1,stringResource(StringIds.theme_light),"")
        ,Triple(2,stringResource(StringIds.theme_dark),"")
    )
    // Navigation-bar padding is applied before the 40dp top padding and the full-size fill, so
    // both insets are kept inside the sheet's bounds.
    ModalBottomSheet(
        onDismissRequest = onDismiss, modifier = Modifier.navigationBarsPadding().semantics(mergeDescendants = false){testTagsAsResourceId = true}.padding(top = 40.dp).fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = {
            BackIconButton(onClick = { onDismiss()})
        },
    ) {

        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (showLogo) {
                // showTopBarAction has an effect only here, so it does nothing unless showLogo is
                // true.
                TopBarLogoComposables.drawTopBarLogo(allowSearch = false,backgroundGradient = false, canGoBack = false,showTopBarActions = showTopBarAction)
            }
            val title = stringResource(StringIds.theme_title)
            CenterAlignedTopBar.drawTopBar(title, buttonVariant = ButtonVariant.ICON, iconType = ButtonIconType.NONE, iconId = DrawableIds.ic_dismiss, iconColor = LocalAppColors.current.iconColor, callback = onDismiss)
            Spacer(Modifier.height(10.dp))

            LazyColumn(){
                items(options) { option ->
                    val showDetails = option.first == selectedItem

                    // The radio button's new checked value is ignored. Its callback always selects
                    // this row's code, for example tapping Light sets the state to 1 and calls
                    // onSelect(1), even when Light was already selected.
                    val listData = ListData(caption = option.third,label = option.second, status = IconStyle.NONE, isRadioButtonEnable = showDetails, onRadioButtonCheckChange = { _ -> selectedItem = option.first; onSelect(selectedItem) })

                    // A row tap behaves the same as the radio change. Caption mode is TRUE only
                    // for the system default row, since that is the only option with a non-empty
                    // caption.
                    ListWithPadding(listData, contentType = ContentType2.TEXT, leadingType = ItemLeadingType.RADIOBUTTON,
                        onClick = {selectedItem = option.first; onSelect(selectedItem) },
                        captionMode = if(option.third.isNotEmpty()) CaptionMode.TRUE else CaptionMode.FALSE)
                }}

            }
        }
    }
