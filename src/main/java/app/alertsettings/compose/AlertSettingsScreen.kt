/*
 * Draws the alert settings as a modal bottom sheet: a title bar, a subtitle, one master switch
 * and, while that switch is on, a scrolling list of per-alert switches grouped under section
 * headers, followed by a reset button. All state is owned by the caller. The composable only reads
 * checked, notificationsList, isLoading and showProgress, and it reports user actions back through
 * onSwitchCheckChange, onChanged, onClickReset and onDismiss. A toggle therefore shows on screen
 * only after the caller recomposes with new values.
 */
package app.alertsettings.compose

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.component.ButtonVariant as ButtonStyle
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2 as ContentType
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.compose.progress.drawTopBarLogo
import app.compose.section.HeaderWeight
import app.compose.section.SectionHeader
import navigation.BackIconButton
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.router.model.AlertTypesSettings
import app.router.model.AlertTypesUpdateSettings
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as loading

/**
 * The checked flag drives two things: the master switch, and whether the grouped list and reset
 * button are composed at all. With checked false, only the bars, the subtitle and the master
 * switch appear. The isLoading flag is used twice, for the interaction-blocking modifier on the
 * sheet and for the loader at the bottom. The showProgress flag only decides whether the logo bar
 * is drawn.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun showSheet(
    sheetState: SheetState,
    checked: Boolean = false,
    notificationsList: Map<String, List<AlertTypesSettings>>,
    onChanged: (AlertTypesUpdateSettings) -> Unit,
    onClickReset: () -> Unit,
    onSwitchCheckChange: (Boolean) -> Unit = {},
    onDismiss: () -> Unit = {},
    isLoading: Boolean = false,
    showProgress: Boolean = false,
    isLogoEnabled:Boolean = false

) {
    // Three paths close the sheet: a dismiss request from the sheet itself, the back button used
    // as the drag handle, and the top bar's close icon. All three call the same onDismiss, so the
    // caller must hide the sheet there.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier
            .loading(isLoading)
            .navigationBarsPadding()
            .semantics {
                // This exposes Compose test tags as resource ids, so UI test tools can find the
                // sheet's elements by id.
                testTagsAsResourceId = true
            }
            .padding(top = 40.dp)
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = {
            BackIconButton(onClick = {
                onDismiss()
            })
        },
    ) {
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.sheetBackground)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The logo bar has its back button, title and action hidden. Only isLogoEnabled is
            // passed through to it.
            if (showProgress){
                drawTopBarLogo(
                    showBackButton = false,
                    showTitle = false,
                    showActionButton = false,
                    isLogoEnabled = isLogoEnabled,
                )
            }

            // The title string is held in a local named appName and is used as the top bar's
            // action title.
            val appName: String = stringResource(StringIds.sheetTitle)

                // The close icon ends in onDismiss, the same as the drag-handle back button.
                drawTopBar(
                    actionTitle = appName,
                    buttonVariant = ButtonVariant.ICON,
                    buttonIconType = ButtonIconType.NONE,
                    iconRes = DrawableIds.closeIcon,
                    onLeadingClick = {
                        onDismiss()
                    },
                )


            Text(
                text = stringResource(StringIds.sheetSubtitle),
                modifier = Modifier.padding(
                    horizontal = AppDimens.horizontalPadding
                ),
                style = TextStyle(
                    color = LocalAppColors.current.subtitleText,
                    fontSize = AppDimens.subtitleFontSize,
                    fontWeight = FontWeight(AppDimens.subtitleFontWeight),
                    fontFamily = AppDimens.subtitleFontFamily,
                    textAlign = TextAlign.Center,
                ),
            )
            Spacer(modifier = Modifier.height(24.dp))

            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This master switch sends its new value straight to onSwitchCheckChange. Its
                // caption is chosen from checked: true gives captionEnabled and false gives
                // captionDisabled.
                ListItem(
                    listData = ListData(
                        label = stringResource(StringIds.allAlertsHeading),
                        caption = if(checked) {
                            stringResource(StringIds.captionEnabled)
                        } else {
                            stringResource(StringIds.captionDisabled)
                        },
                        isSwitchButtonEnable = checked,
                        onSwitchButtonCheckChange = onSwitchCheckChange,
                    ),
                    contentType = ContentType.TEXT,
                    leadingType = ItemLeadingType.SWITCH,
                    captionMode = CaptionMode.TRUE,
                )
            }
            // The app name is read here rather than inside the LazyColumn builder because
            // stringResource is composable and the builder lambda is not. The placeholder-key
            // replacement below uses this value.
            val settingTypes = stringResource(StringIds.appName)

            // When checked is false, no item of the list is composed, not even the reset button.
            if(checked) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                ) {
                    // The "<App Name>" placeholder key is shown under the app's name
                    val replacedNotification =
                        notificationsList.mapKeys { (type, _) ->
                            if (type.equals(
                                    "<App Name>",
                                    ignoreCase = true
                                )
                            ) settingTypes else type
                        }

                    // The list follows the map's iteration order. Each group yields one header
                    // item and then one item per setting. For example, {"A": [x, y], "B": [z]}
                    // gives header A, x, y, header B, z, and then the spacer, reset and spacer
                    // items, eight items in all. If the placeholder and the app's name both appear
                    // as keys, mapKeys keeps only the later group.
                    replacedNotification.forEach { (label, list) ->
                        item {
                            // The header shows the map key, or the app's name when the key is the
                            // placeholder.
                            SectionHeader(
                                sectionTitle = label,
                                showIcon = false,
                                headerWeight = HeaderWeight.THIN,
                                showDivider = false,
                            )
                        }

                        // Rows are added by index with no stable key, so a row's item identity
                        // follows its position within its group.
                        items(list.size) { index ->
                            val settings = list[index]
                            Column(
                                modifier = Modifier.padding(horizontal = 16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The switch sends its new state as text through Boolean.toString.
                                // Turning a row on sends AlertTypesUpdateSettings(category, operation,
                                // "true"). The row's own isEnabled is not changed here, so the
                                // switch only moves once the caller supplies an updated
                                // notificationsList.
                                ListItem(
                                    listData = ListData(
                                        label = settings.displayName,
                                        caption = if(settings.isEnabled) {
                                            // A row's caption follows its own isEnabled value,
                                            // independent of the master switch.
                                            stringResource(StringIds.captionEnabled)
                                        } else {
                                            stringResource(StringIds.captionDisabled)
                                        },
                                        isSwitchButtonEnable = settings.isEnabled,
                                        onSwitchButtonCheckChange = {
                                            onChanged(
                                                AlertTypesUpdateSettings(
                                                    settings.category,
                                                    settings.operation,
                                                    it.toString(),
                                                ),
                                            )
                                        },
                                    ),
                                    contentType = ContentType.TEXT,
                                    leadingType = ItemLeadingType.SWITCH,
                                    captionMode = CaptionMode.TRUE,
                                )
                            }
                        }
                    }

                    // Two 16dp spacers frame the reset button at the end of the list.
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    item {
                        // This tests the original map, so one group with an empty list still shows
                        // the reset button. Only a completely empty map hides it.
                        if (notificationsList.isNotEmpty()) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(43.dp)
                                    .padding(horizontal = 18.dp)
                                    .align(Alignment.CenterHorizontally),
                            ) {
                                // The button's state is fixed at ENABLED, and onClickReset is
                                // passed through unchanged.
                                FullWidthButton(
                                    text = stringResource(StringIds.resetButton),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonStyle.SECONDARY,
                                    state = ComponentState.ENABLED,
                                    onClick = onClickReset,
                                )
                            }
                        }
                    }

                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }


            // The loader is the last child of the outer Column. While the list is shown, the
            // LazyColumn's weight(1f) takes the remaining height, so the loader sits below it at
            // the bottom. When checked is false, the loader comes directly under the master
            // switch.
            if(isLoading) {
                IndeterministicLoader(
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
