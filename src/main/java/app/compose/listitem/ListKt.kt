/*
 * Draws one configurable list row in Compose: an optional leading slot chosen by contentType, a
 * weighted text column, then a control chosen by leadingType. The text column holds a label, an
 * optional status badge, a caption, a chip and a button. A single ListData value supplies all the
 * content and callbacks, while ContentType2, ItemLeadingType and CaptionMode pick which branches
 * render. ListWithPadding wraps ListItem in a clickable row with 16 dp side padding, and
 * LoadingIcon is the spinner the caption shows while showLoading is true. Dark theme swaps the
 * main button for ThemedButton, and the app's package name sets partnerStyle on UiButton.
 */
package app.compose.listitem

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.component.IconPlacement as ActionButtonIconPosition
import app.ui.component.IconPlacement as ButtonIconPosition
import app.ui.component.ComponentState as ButtonState
import app.compose.button.UiButton
import app.compose.checkbox.renderCheckBox
import app.compose.chip.ChipWithIcon
import app.compose.chip.ChipWithText
import app.compose.themedbutton.ThemedButton
import app.compose.themedbutton.ThemedButtonIconPosition
import app.compose.themedbutton.ThemedButtonState
import app.compose.themedbutton.ThemedButtonStyle
import app.compose.toggle.Toggle
import app.icon.StatusBadge
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import avatars.AvatarContent
import avatars.AvatarSize
import avatars.Avatars
import smallbutton.SmallButton
import uikit.radiobutton.BaseRadioButton
import sdk.pendo.io.pendoTag

/**
 * Renders the row. The default listData is built from string resources at call time, so callers
 * that pass only the three enums get placeholder text. The outer Row is clickable with no ripple
 * (indication null) and is at least 66 dp high and 393 dp wide. The inner Row holds every visible
 * part in order: leading slot, text column, trailing control, then the caption-mode text. The text
 * column has weight(1f), so it takes whatever width the fixed-size leading and trailing parts
 * leave.
 */
@Composable
fun ListItem(
    listData: ListData = ListData(
        label = stringResource(id = StringIds.defaultListTitle),
        badgeLabel = stringResource(id = StringIds.defaultListStatus),
        actionLabel = stringResource(id = StringIds.defaultListMobileNumber),
        caption = stringResource(id = StringIds.defaultListTitleDesc)
    ),
    contentType: ContentType2,
    leadingType: ItemLeadingType,
    captionMode: CaptionMode,
    showSubtext: Boolean = false,
    showLoading: Boolean = false,
    @DrawableRes iconRes: Int = DrawableIds.defaultListIcon,
    iconTint: Color = LocalAppColors.current.onSurface,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Compares the package name with a fixed id, ignoring case because of the true argument. The
    // result only feeds partnerStyle on the two UiButton calls below, not SmallButton or
    // ThemedButton.
    val isSmartHomeApp = context.packageName.equals("com.example.partnerapp", true)

    // Read on each composition; it decides between ThemedButton and UiButton for the main button
    // further down.
    val isDarkTheme = isSystemInDarkTheme()

    // The click handler covers the whole outer row, so a tap on any area without its own
    // clickable, such as the text, fires onClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 66.dp)
            .widthIn(min = 393.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Holds all visible content; its 361 dp minimum width is 32 dp less than the outer row's
        // 393 dp minimum.
        Row(
            modifier = Modifier
                .widthIn(min = 361.dp)
                .heightIn(min = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // NONE, TEXT and any other unmatched value draw nothing here; TEXT only changes the
            // text column's padding below.
            when (contentType) {
                ContentType2.NONE -> {}
                // A 24 dp icon with its own click handler and no ripple; tapping it calls
                // lIconClick rather than the row's onClick.
                ContentType2.ICON -> Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { listData.lIconClick() },
                    tint = iconTint
                )

                // Initials are shown only when there is no image URL and firstCharacter is
                // non-empty. For example, avatarImageUrl "" with firstCharacter "A" gives
                // EMPTY_STATE_INITIAL. Any non-empty URL, or an empty URL with an empty
                // firstCharacter, gives IMAGE.
                ContentType2.AVATAR -> Avatars(
                    text = listData.firstCharacter,
                    size = AvatarSize.LG,
                    content = if (listData.avatarImageUrl.isEmpty() && listData.firstCharacter.isNotEmpty())
                        AvatarContent.EMPTY_STATE_INITIAL
                    else
                        AvatarContent.IMAGE,
                    style = listData.status,
                    imageUrl = listData.avatarImageUrl,
                    onClick = listData.onAvatarClick
                )

                // CUSTOM lets the caller draw any composable in the leading slot through
                // leftContainer; ICON_CONTAINER draws the caller's icon container there.
                ContentType2.CUSTOM, ContentType2.ICON_CONTAINER -> listData.leftContainer()

                else -> {}
            }

            // Shared by the plain label and both captions so CaptionMode.FLIPPED can swap them.
            // The title style uses onSurface with a fixed 17.6 sp line height; the caption style
            // below uses textSecondary and sets no line height.
            val titleStyle = TextStyle(
                color = LocalAppColors.current.onSurface,
                fontSize = AppDimens.titleFontSize,
                fontWeight = FontWeight(AppDimens.fontWeight),
                fontFamily = AppDimens.fontFamily,
                lineHeight = 17.6.sp
            )
            val captionStyle = TextStyle(
                color = LocalAppColors.current.textSecondary,
                fontSize = AppDimens.captionFontSize,
                fontWeight = FontWeight(AppDimens.fontWeight),
                fontFamily = AppDimens.fontFamily
            )

            // With ContentType2.TEXT the column gets 12 dp padding only at top and bottom, so the
            // text starts flush at the row's start. Every other type also adds 12 dp left and
            // right, which separates the text from the leading slot and the trailing control.
            Column(
                modifier = (if (contentType == ContentType2.TEXT) Modifier.padding(vertical = 12.dp) else Modifier.padding(12.dp))
                    .weight(1f)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A non-empty annotatedLabel replaces the plain label. It always uses the
                    // title style, so FLIPPED does not shrink it.
                    if (listData.annotatedLabel.text.isNotEmpty()) {
                        Text(
                            text = listData.annotatedLabel,
                            modifier = Modifier
                                .pendoTag(listData.listLabelTestId)
                                .semantics { testTag = listData.listLabelTestId },
                            style = TextStyle(
                                color = LocalAppColors.current.onSurface,
                                fontSize = AppDimens.titleFontSize,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                                fontFamily = AppDimens.fontFamily,
                                lineHeight = 17.6.sp
                            )
                        )
                    } else {
                        // With FLIPPED the plain label takes the caption style and the caption
                        // below takes the title style. Both label branches use listLabelTestId for
                        // pendoTag and testTag.
                        Text(
                            text = listData.label,
                            modifier = Modifier
                                .pendoTag(listData.listLabelTestId)
                                .semantics { testTag = listData.listLabelTestId },
                            style = if (captionMode == CaptionMode.FLIPPED) captionStyle else titleStyle
                        )
                    }
                    // The 8 dp spacer is added together with the badge, so no gap is left after
                    // the label when showBadge is false.
                    if (listData.showBadge) {
                        Spacer(modifier = Modifier.width(8.dp))
                        StatusBadge(listData.statusBadge, listData.statusBadgeVariant, listData.statusBadgeContrastHigh, listData.badgeLabel)
                    }
                }

                // TRUE and FLIPPED both show the caption line; only FALSE hides it, together with
                // its icon and spinner.
                if (captionMode != CaptionMode.FALSE) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // captionIcon gates the whole icon slot. Inside it, showLoading swaps the
                        // 14 dp resource icon for the 13 dp spinner, and the 4 dp spacer follows
                        // whichever one is shown.
                        if (listData.captionIcon) {
                            if (showLoading) {
                                LoadingIcon()
                            } else {
                                Icon(
                                    painter = painterResource(id = listData.iconCaption),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(14.dp)
                                        .pendoTag(listData.listCaptionIconTestId)
                                        .semantics { testTag = listData.listCaptionIconTestId },
                                    tint = listData.iconCaptionTint
                                )
                            }
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        // As with the label, a non-empty annotatedCaption replaces caption. Both
                        // branches pass captionTextTint as color, and Text lets a color other than
                        // Color.Unspecified override the style's colour. So FLIPPED then changes
                        // the caption's size, weight and line height, but not its colour.
                        if (listData.annotatedCaption.text.isNotEmpty()) {
                            Text(
                                text = listData.annotatedCaption,
                                modifier = Modifier
                                    .pendoTag(listData.listCaptionTextTestId)
                                    .semantics { testTag = listData.listCaptionTextTestId },
                                color = listData.captionTextTint,
                                style = if (captionMode == CaptionMode.FLIPPED) titleStyle else captionStyle
                            )
                        } else {
                            Text(
                                text = listData.caption,
                                modifier = Modifier
                                    .pendoTag(listData.listCaptionTextTestId)
                                    .semantics { testTag = listData.listCaptionTextTestId },
                                color = listData.captionTextTint,
                                style = if (captionMode == CaptionMode.FLIPPED) titleStyle else captionStyle
                            )
                        }
                    }
                }

                // showSubtext is a parameter, not a ListData field. A non-empty
                // chipInfo.trailingText picks ChipWithText; otherwise ChipWithIcon is shown with
                // trailingIcon.
                if (showSubtext) {
                    Spacer(modifier = Modifier.height(AppDimens.smallSpacing))
                    if (listData.chipInfo.trailingText.isNotEmpty()) {
                        ChipWithText(
                            listData.chipInfo.label,
                            listData.chipInfo.style,
                            listData.chipInfo.size,
                            listData.chipInfo.state,
                            listData.chipInfo.color,
                            listData.chipInfo.trailingText
                        )
                    } else {
                        ChipWithIcon(
                            listData.chipInfo.label,
                            listData.chipInfo.style,
                            listData.chipInfo.size,
                            listData.chipInfo.state,
                            listData.chipInfo.color,
                            listData.chipInfo.trailingIcon
                        )
                    }
                }

                // The main button sits inside the text column under the caption and chip, not in
                // the trailing slot. Its click calls onButtonClick, whereas the trailing LINK and
                // BUTTON call onClickButtonLink.
                if (listData.showButton) {
                    Spacer(modifier = Modifier.height(4.dp))
                    // In dark theme the button state is mapped onto the themed button variant.
                    if (isDarkTheme) {
                        // Icon placements other than LEADING, ICON_ONLY and TRAILING become NONE.
                        // style is fixed to SECONDARY, so buttonHierarchy, buttonHighlighted and
                        // the two button colours have no effect in dark theme.
                        ThemedButton(
                            icon = listData.buttonLeadingIcon,
                            text = listData.buttonLabel,
                            iconPosition = when {
                                listData.buttonHasIcon == ButtonIconPosition.LEADING -> ThemedButtonIconPosition.LEADING
                                listData.buttonHasIcon == ButtonIconPosition.ICON_ONLY -> ThemedButtonIconPosition.ICON_ONLY
                                listData.buttonHasIcon == ButtonIconPosition.TRAILING -> ThemedButtonIconPosition.TRAILING
                                else -> ThemedButtonIconPosition.NONE
                            },
                            style = ThemedButtonStyle.SECONDARY,
                            state = when {
                                // Only ENABLED and DISABLED map directly; every other
                                // ComponentState shows the themed button as LOADING.
                                listData.buttonState == ButtonState.ENABLED -> ThemedButtonState.ENABLED
                                listData.buttonState == ButtonState.DISABLED -> ThemedButtonState.DISABLED
                                else -> ThemedButtonState.LOADING
                            },
                            onClick = listData.onButtonClick
                        )
                    } else {
                        // In light theme the ListData button fields go straight through, plus
                        // partnerStyle from the package check.
                        UiButton(
                            text = listData.buttonLabel,
                            iconPosition = listData.buttonHasIcon,
                            style = listData.buttonHierarchy,
                            state = listData.buttonState,
                            icon = listData.buttonLeadingIcon,
                            highlighted = listData.buttonHighlighted,
                            contentColor = listData.buttonContentColor,
                            backgroundColor = listData.buttonBackgroundColor,
                            onClick = { listData.onButtonClick() },
                            partnerStyle = isSmartHomeApp
                        )
                    }
                }
            }

            // Drawn after the weighted text column, so it sits at the end of the row. Each branch
            // wires a different ListData callback.
            when (leadingType) {
                ItemLeadingType.NONE -> {}
                // The link reuses the main button's style, icon position and state, so changing
                // buttonHierarchy or buttonState changes the link too.
                ItemLeadingType.LINK -> UiButton(
                    text = listData.actionLabel,
                    style = listData.buttonHierarchy,
                    iconPosition = listData.buttonHasIcon,
                    state = listData.buttonState,
                    onClick = { listData.onClickButtonLink() },
                    partnerStyle = isSmartHomeApp
                )

                // Unlike the leading icon, this clickable keeps the default indication. It calls
                // rIconClick and is tagged with listRightIconTestId.
                ItemLeadingType.ICON -> Icon(
                    painter = painterResource(id = listData.rightIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                        .clickable { listData.rIconClick() }
                        .pendoTag(listData.listRightIconTestId)
                        .semantics { testTag = listData.listRightIconTestId },
                    tint = listData.rightIconColor
                )

                ItemLeadingType.BUTTON -> {
                    // The icon is passed only for LEADING. For other positions SmallButton is
                    // called without an icon and falls back to its own default.
                    if (listData.buttonHasIcon == ActionButtonIconPosition.LEADING) {
                        SmallButton(
                            label = listData.buttonLabel,
                            leadingIcon = listData.buttonLeadingIcon,
                            hierarchy = listData.buttonHierarchy,
                            hasIcon = listData.buttonHasIcon,
                            state = listData.buttonState,
                            onClick = { listData.onClickButtonLink() }
                        )
                    } else {
                        SmallButton(
                            label = listData.buttonLabel,
                            hierarchy = listData.buttonHierarchy,
                            hasIcon = listData.buttonHasIcon,
                            state = listData.buttonState,
                            onClick = { listData.onClickButtonLink() }
                        )
                    }
                }

                // Arguments are positional, so their order must match Toggle's parameters:
                // isSwitchButtonEnable, then switchToggleStatus, then a callback forwarding the
                // new value to onSwitchButtonCheckChange.
                ItemLeadingType.SWITCH -> Toggle(
                    listData.isSwitchButtonEnable,
                    listData.switchToggleStatus,
                    { listData.onSwitchButtonCheckChange(it) }
                )

                // Also positional: enable flag, determinate flag, checkbox state, then the
                // callback forwarding to onCheckBoxChange.
                ItemLeadingType.CHECKBOX -> renderCheckBox(
                    listData.isCheckBoxEnable,
                    listData.isCheckBoxDeterminate,
                    listData.checkboxState,
                    { listData.onCheckBoxChange(it) }
                )

                // Here the state comes before the enable flag, the reverse of Toggle's order. The
                // trailing lambda forwards the new value to onRadioButtonCheckChange.
                ItemLeadingType.RADIOBUTTON -> BaseRadioButton(
                    listData.radiobuttonState,
                    listData.isRadioButtonEnable
                ) { listData.onRadioButtonCheckChange(it) }

                else -> {}
            }

            // TRUE and FLIPPED add an empty Text as the last child of the inner row; FALSE adds
            // nothing.
            when (captionMode) {
                CaptionMode.TRUE -> Text(text = "")
                CaptionMode.FALSE -> {}
                CaptionMode.FLIPPED -> Text(text = "")
                else -> {}
            }
        }
    }
}

/**
 * Wraps ListItem in a full-width row with 16 dp start and end padding. clickable comes before
 * padding in the chain, so the padded strips also react to taps. No modifier is passed down, so
 * ListItem keeps its own 393 dp minimum width inside the padded area. Unlike ListItem, listData
 * has no default here, and iconRes defaults to a different drawable.
 */
@Composable
fun ListWithPadding(
    listData: ListData,
    contentType: ContentType2,
    showLoading: Boolean = false,
    leadingType: ItemLeadingType,
    @DrawableRes iconRes: Int = DrawableIds.defaultPaddedListIcon,
    iconTint: Color = LocalAppColors.current.onSurface,
    showSubtext: Boolean = false,
    onClick: () -> Unit = {},
    captionMode: CaptionMode,
) {
    // Remembered so the wrapper keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null, onClick = { onClick() }
            )
            .padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        // onClick is handed down to ListItem too, so both receive the same callback.
        ListItem(
            listData = listData,
            showLoading = showLoading,
            leadingType = leadingType,
            contentType = contentType,
            iconRes = iconRes,
            iconTint = iconTint,
            showSubtext = showSubtext,
            onClick = onClick,
            captionMode = captionMode,
        )
    }
}

/**
 * Draws a 13 dp spinner drawable, tinted with the theme's primary colour and rotating without end.
 * The caption row shows it in place of the caption icon while showLoading is true.
 */
@Composable
fun LoadingIcon() {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // Runs linearly from 0 to 360 degrees over 1000 ms and then restarts, so the spinner turns
    // once a second at constant speed; at 250 ms, for example, the angle is 90.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )
    val screenWidth = (LocalConfiguration.current.screenWidthDp * 0.80f).dp

    // padding(1.dp) comes before the size, so the element takes 15 by 15 dp and draws the image at
    // 13 dp inside it. rotate comes last, so it turns only the drawn image, not the layout bounds.
    Image(
        painter = painterResource(id = DrawableIds.loadingSpinner),
        contentDescription = "image description",
        modifier = Modifier
            .padding(1.dp)
            .height(13.dp)
            .width(13.dp)
            .rotate(rotationAngle),
        colorFilter = ColorFilter.tint(LocalAppColors.current.primary)
    )
}
