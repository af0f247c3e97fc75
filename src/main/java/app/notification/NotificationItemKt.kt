/*
 * Draws one notification row in Jetpack Compose: an optional full-width divider, then a padded
 * block with an optional select-mode checkbox beside a text column of title with date, content
 * text and an optional button. NotificationItem only renames its three click handlers and passes
 * them, with the three tags, to the private CustomNotificationItem. That function reads theme
 * colours, AppDimens sizes and the screen width from composition locals. The flags on
 * NotificationItemData (showDivider, selectModeEnabled, isRead, showButton) decide which parts
 * appear and which font weights are used.
 */
package app.notification

import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.customHorizontalDivider
import app.compose.checkbox.CheckBoxState
import app.compose.checkbox.renderCheckBox
import app.res.dimens.StringIds
import notifications.BadgeSize
import notifications.NotificationBadge
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonLinks
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import sdk.pendo.io.pendoTag

/**
 * Public entry point. A label click handles a tap anywhere else on the item, a subtitle click a tap
 * on the content text, and a detail click the optional button. Tags not passed all resolve to the
 * same default string.
 */
@Composable
 fun NotificationItem(
    notificationItemData: NotificationItemData,
    onSubtitleClick:() -> Unit = NoOpSubtitleClickAction,
    onDetailClick:() -> Unit = NoOpDetailClickAction,
    onLabelClick: ()-> Unit = NoOpLabelClickAction,
    titleTag: String = stringResource(StringIds.defaultTag),
    contentTag: String = stringResource(StringIds.defaultTag),
    dateTag: String = stringResource(StringIds.defaultTag)
) {
    // Maps the public names onto the private ones: onLabelClick becomes onClick for the whole
    // item, onSubtitleClick becomes onSecondaryClick for the content text, and onDetailClick
    // becomes onTertiaryClick for the button.
    CustomNotificationItem(
        width = 80.dp,
        notificationItemData = notificationItemData,
        onClick = onLabelClick,
        onSecondaryClick = onSubtitleClick,
        onTertiaryClick = onDetailClick,
        titleTag = titleTag,
        contentTag = contentTag,
        dateTag = dateTag
    )
}

/**
 * Builds the row from NotificationItemData. The three tags go to both pendoTag and the semantics
 * testTag, so a UI test looks up each text by the same string. With the shared default, title,
 * content and date all carry one tag, and a single-node lookup by that tag finds several matches.
 */
@Composable
private fun CustomNotificationItem(
    width: Dp,
    notificationItemData: NotificationItemData,
    onClick:() -> Unit = NoOpClickAction,
    onSecondaryClick:() -> Unit = NoOpSecondaryClickAction,
    onTertiaryClick:() -> Unit = NoOpTertiaryClickAction,
    titleTag: String,
    contentTag: String,
    dateTag: String
) {
    // Screen width in dp as an Int. It is used only to cap the title's width, and the row
    // recomposes when the configuration changes.
    val screenWidth = LocalConfiguration.current.screenWidthDp

    val backgroundColor= LocalAppColors.current.backgroundColor
    // Remembered so the same source survives recompositions. It is passed with indication = null,
    // so tapping the item shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    val packageName = LocalContext.current.packageName
    val isSmartHomeApp = packageName.equals("com.example.smarthome", ignoreCase = true)

    // Modifier order matters here: clickable comes before padding, so the bottom padding area also
    // responds to taps and triggers onClick. The background is applied before both, so it covers
    // the padding too. Children are separated by AppDimens.spacing.
    Column (
        modifier = Modifier
            .fillMaxWidth()

            .background(backgroundColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick =onClick
            )
            .padding(bottom = AppDimens.padding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.spacing, alignment = Alignment.Top),
        horizontalAlignment = Alignment.Start
    ) {
        // When showDivider is false this Column is empty. It is still a child of the outer Column,
        // so the spacedBy gap after it stays in place.
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (notificationItemData.showDivider) {
                customHorizontalDivider(style = DividerStyle.FULL_WIDTH_THIN)
            }
        }
        // Horizontal padding applies only to the content block, which keeps the divider above it
        // edge to edge.
        Column (
            modifier = Modifier
                .padding(start = AppDimens.padding, end = AppDimens.padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier
                .height(AppDimens.spacerHeight)
            )
            // Puts the optional checkbox and the text column side by side with an
            // AppDimens.padding gap. Both align to the top, so the checkbox lines up with the
            // title.
            Row (
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(AppDimens.padding, alignment = Alignment.Start),
                verticalAlignment = Alignment.Top,
            ) {
                // In select mode the checkbox is drawn checked and disabled. Its callback is
                // NoOpBooleanCallback, so a toggle changes nothing here.
                if (notificationItemData.selectModeEnabled) {
                    renderCheckBox(
                        checked = true,
                        indeterminate = false,
                        state = CheckBoxState.DISABLED,
                        onClick = NoOpBooleanCallback
                    )
                }
                // The title may take half of the screen width in select mode, 60% otherwise
                val multiplyFactor = if (notificationItemData.selectModeEnabled) 5 else 6

                // Stacks the header row, the content and the optional button, separated by
                // AppDimens.spacing.
                Column (
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(space = AppDimens.spacing, alignment = Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    // fillMaxWidth together with SpaceBetween pins the title group to the start
                    // and the date to the end of the row.
                    Row (
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // apply makes title, date and isRead readable here without the
                        // notificationItemData prefix.
                        notificationItemData.apply {
                            Row (
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.spacedBy(space = 6.dp, alignment = Alignment.Start),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The unread badge appears only while isRead is false, 6 dp to the
                                // left of the title.
                                if (isRead.not()) {
                                    NotificationBadge(
                                        size = BadgeSize.SMALL
                                    )
                                }
                                // The width cap is screenWidth × multiplyFactor / 10. On a 400 dp
                                // screen that gives 400 × 0.5 = 200 dp in select mode and 400 ×
                                // 0.6 = 240 dp otherwise. Longer titles are cut to one line with
                                // an ellipsis. Unread titles use the bold weight and read ones the
                                // regular weight.
                                Text(
                                    text = title,
                                    maxLines = 1,
                                    modifier = Modifier
                                        .widthIn(max = (screenWidth * (multiplyFactor.toFloat() / 10)).dp)
                                        .pendoTag(titleTag)
                                        .semantics { testTag = titleTag },
                                    style = TextStyle(
                                        color = LocalAppColors.current.titleColor,
                                        fontSize = AppDimens.primaryFontSize,
                                        fontWeight = FontWeight(if(isRead.not()) { AppDimens.boldWeight } else { AppDimens.regularWeight } ),
                                        fontFamily = AppDimens.fontFamily,
                                    ),
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            Row (
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The date stays on one line and has no width cap. It uses the
                                // secondary font size and always the regular weight, whatever the
                                // read state.
                                Text(
                                    text = date,
                                    maxLines = 1,
                                    modifier = Modifier
                                        .pendoTag(dateTag)
                                        .semantics { testTag = dateTag },
                                    style= TextStyle(
                                        color= LocalAppColors.current.dateColor,
                                        fontSize= AppDimens.secondaryFontSize,
                                        fontWeight = FontWeight(AppDimens.regularWeight),
                                        fontFamily = AppDimens.fontFamily,
                                    ),
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                    // This row holds only the content text. The content's own clickable handles
                    // taps on it before the outer Column's clickable gets them.
                    Row (
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // No maxLines, so the content wraps to its full length. Weight is medium
                        // when read and regular when unread. Taps on it run onSecondaryClick.
                        Text(
                            text = notificationItemData.content,
                            modifier = Modifier
                                .clickable(onClick = onSecondaryClick)
                                .pendoTag(contentTag)
                                .semantics { testTag = contentTag },
                            style= TextStyle(
                                color= LocalAppColors.current.contentColor,
                                fontSize= AppDimens.primaryFontSize,
                                fontWeight = FontWeight(if(notificationItemData.isRead) { AppDimens.mediumWeight } else { AppDimens.regularWeight } ),
                                fontFamily = AppDimens.fontFamily,
                            ),
                        )
                    }
                    // The button is rendered only when showButton is true. It is a text-style link
                    // with no icon, labelled with buttonLabel, and it calls onTertiaryClick, which
                    // is NotificationItem's onDetailClick.
                    if (notificationItemData.showButton) {
                        ButtonLinks(
                            text = notificationItemData.buttonLabel,
                            hasIcon = ButtonIcon.NONE,
                            hierarchy = ButtonHierarchy.TEXT,
                            onClick = onTertiaryClick
                        )
                    }
                }
            }
        }

    }

}
