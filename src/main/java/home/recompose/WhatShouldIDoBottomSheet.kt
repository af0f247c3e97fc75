/*
 * Shows a full-height modal bottom sheet that lists each given string as an icon row under a
 * titled top bar, with an optional single action button pinned at the bottom. The caller owns
 * every state: the list, the loading flag and which button appears all arrive as parameters, and
 * each callback is forwarded unchanged. Dismissal requests from swiping or tapping outside, from
 * the back button drawn in the drag-handle slot and from the top bar's leading icon all call
 * onDismiss. showLeadingButton and isLoading only have an effect when showActionButtons is true.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import navigation.BackIconButton
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as NavigationIconType
import app.compose.listitem.ContentType2
import app.compose.listitem.CaptionMode
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.res.dimens.DrawableIds
import app.resources.ResourceIds2
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement

/**
 * Both click callbacks default to do-nothing singletons, so callers that pass showActionButtons =
 * false can omit them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhatShouldIDoBottomSheet(
    additionalInfoList: List<String>,
    onDismiss: () -> Unit,
    isLoading: Boolean = false,
    showLeadingButton: Boolean = false,
    showActionButtons: Boolean = false,
    onPrimaryClick: () -> Unit = NoOpDismissAction,
    onSecondaryClick: () -> Unit = NoOpConfirmAction,
) {
    // With skipPartiallyExpanded set, the sheet opens straight to full height and a downward drag
    // hides it instead of stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The 34 dp top padding leaves a strip of the screen above the sheet. The dragHandle slot
    // holds a back button in place of the usual handle.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = Modifier.fillMaxSize().padding(top = 34.dp),
        containerColor = LocalAppColors.current.background,
        dragHandle = {
            BackIconButton(
                onClick = onDismiss
            )
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        // The Scaffold inside the sheet supplies the top bar and bottom bar slots and reports
        // their sizes through innerPadding.
        Scaffold(
            topBar = {
                CenterAlignedTopBar.drawTopBar(
                    title = stringResource(ResourceIds2.sheetTitle),
                    navigationType = NavigationIconType.ICON,
                    navigationIcon = DrawableIds.navigationIcon,
                    onLeadingIconClick = onDismiss
                )

            },
            bottomBar = {
                if(showActionButtons) {
                    // When showActionButtons is false the bottom bar emits nothing, so the
                    // Scaffold reserves no space for it.
                    Box(
                        modifier = Modifier.fillMaxWidth().background(LocalAppColors.current.background)
                    ) {
                        Column(modifier = Modifier.padding(AppDimens.contentPadding)) {
                            // Exactly one button is shown, and the leading-icon variant takes
                            // precedence.
                            if (showLeadingButton) {
                                // This button ignores isLoading, always stays ENABLED, and calls
                                // onSecondaryClick.
                                FullWidthButton(
                                    leadingIcon = DrawableIds.leadingButtonIcon,
                                    text = stringResource(ResourceIds2.leadingButtonText),
                                    iconPlacement = IconPlacement.LEADING,
                                    variant = ButtonVariant.PRIMARY,
                                    state = ComponentState.ENABLED,
                                    onClick = onSecondaryClick
                                )
                            } else {
                                // Only this button reflects isLoading, switching to LOADING; its
                                // taps go to onPrimaryClick.
                                FullWidthButton(
                                    text = stringResource(ResourceIds2.actionButtonText),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonVariant.PRIMARY,
                                    state = if(isLoading) ComponentState.LOADING else ComponentState.ENABLED,
                                    onClick = onPrimaryClick
                                )
                            }
                        }
                    }
                }
            },
            content = { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(LocalAppColors.current.background)
                ) {
                    // Applying innerPadding keeps the rows from sliding under the top bar or the
                    // bottom button.
                    Column(
                        modifier = Modifier.padding(innerPadding),
                    ) {
                        // Rows follow the list order, and duplicate strings each get their own
                        // row. An empty list leaves the body blank below the top bar.
                        additionalInfoList.forEach { item->
                            val list = ListData(label = item)
                            // Every row uses the same info icon and tint, with no leading element
                            // and no caption.
                            ListWithPadding(
                                listData = list,
                                contentType = ContentType2.ICON,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = DrawableIds.infoItemIcon,
                                iconTint = LocalAppColors.current.iconTint,
                                captionMode = CaptionMode.FALSE
                            )
                        }
                    }
                }
            }
        )
    }
}

// No-op defaults for the button callbacks
private object NoOpDismissAction : () -> Unit {
    /**
     * As an object, this default is one shared instance that ignores the click.
     */
    override fun invoke() {}
}

/**
 * This object is the do-nothing default for onSecondaryClick.
 */
private object NoOpConfirmAction : () -> Unit {
   override fun invoke() {}
}
