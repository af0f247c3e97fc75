/*
 * Renders a tappable card with a leading image, a title row with an optional success badge and
 * close icon, one or two status rows, an optional action button and, for large variants, a footer.
 * HorizontalCard supplies default localized texts and hands everything to CustomHCard, which does
 * the whole layout. HorizontalCardVariant decides the highlight colors, the shadow and the large
 * versus small layout. The show flags, texts, icons and tags in HorizontalCardData decide which
 * pieces are emitted. The three click lambdas pass through unchanged, and the card, the close icon
 * and the button each invoke their own.
 */
package app.ui.horizontalcard

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import notifications.BadgeSize
import badge.BadgeStatus
import app.icon.StatusBadge
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import button.drawContentPublic
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.horizontalDivider
import links.ButtonLinks
import app.ui.component.IconPlacement
import links.ButtonHierarchy as LinkStyle
import sdk.pendo.io.pendoTag
import app.theme.AppDimens
import app.theme.LocalAppColors
import uikit.R


/**
 * When the caller passes no cardData, the default builds one from string resources, so every
 * default text follows the current locale; the three click handlers default to no-ops.
 */
@Composable
fun HorizontalCard(
    variant: HorizontalCardVariant,
    cardData: HorizontalCardData = HorizontalCardData(
        title = stringResource(R.string.horizontal_card_default_title),
        statusText = stringResource(R.string.horizontal_card_default_status),
        extraStatusText = stringResource(R.string.horizontal_card_default_extra_status),
        buttonText = stringResource(R.string.horizontal_card_default_button),
        footerText = stringResource(R.string.horizontal_card_default_footer),
        checkDescription = stringResource(R.string.horizontal_card_default_check),
    ),
    onCardClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    onButtonClick: () -> Unit = {},
) {

    val width = if (variant.isLarge) 147.dp else 80.dp

    CustomHCard(variant, width, cardData, onCardClick,onCloseClick, onButtonClick)
}


/**
 * Lays the card out as a Column holding an upper Row (image slot plus content column) and, only
 * for large variants, a footer. Every optional element is gated by a cardData flag or by cardType,
 * so an element that is switched off takes no space.
 */
@Composable
private fun CustomHCard(cardType: HorizontalCardVariant,
                width: Dp,
                cardData: HorizontalCardData,
                onCardClick: () -> Unit = {},
                onCloseClick: () -> Unit = {},
                onButtonClick: () -> Unit = {},
) {
    // Highlighted cards swap to highlightBackground and, in the shadow below, drop their elevation
    // to 0dp, so they render as flat tinted panels instead of raised cards.
    val backgroundColor = if (cardType.isHighlighted) {
        LocalAppColors.current.highlightBackground // Custom background color
    } else {
        LocalAppColors.current.cardBackground // Default background color
    }
    // Check bundle id
    val isAccountApp = LocalContext.current.packageName.equals("com.example.partnerapp",ignoreCase = true)
    // Remembered so the same source survives recomposition; passing it with indication = null
    // makes the whole card clickable without a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters. Clickable comes first, so the tap area spans the shadow, background
    // and padding. Shadow is applied before background, so it is cast by the same rounded shape.
    // Padding comes after background, so the fill reaches the card edge while the content is inset
    // by cardPadding on all four sides.
    Column(
        modifier = Modifier.fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onCardClick() }
            ).shadow(
                elevation    = if (cardType.isHighlighted) 0.dp else 8.dp,
                shape        = RoundedCornerShape(AppDimens.cornerRadius),
                ambientColor = LocalAppColors.current.shadow,
                spotColor    = LocalAppColors.current.shadow
            ).background(backgroundColor,RoundedCornerShape(AppDimens.cornerRadius))

            .padding(AppDimens.cardPadding, AppDimens.cardPadding, AppDimens.cardPadding, AppDimens.cardPadding)
            .pendoTag(cardData.cardTag)
            .semantics{
                // The same cardTag feeds both pendoTag and the semantics testTag, so tracking and
                // UI tests find the card by one identifier.
                testTag=cardData.cardTag
            },
        verticalArrangement = Arrangement.spacedBy(AppDimens.cardSpacing, Alignment.Top),

        ) {
        // Spaced by cardPadding, so the gap between the image slot and the content column equals
        // the card's inner padding.
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppDimens.cardPadding, Alignment.Start),
        ) {
            // Top row: Icon
            // Use imageUrl if provided, otherwise use imageRes (drawable ID)
            if (cardData.imageUrl.isNotEmpty() || cardData.imageRes != 0) {
                // The 48dp slot exists only when some image source is present; with an empty
                // imageUrl and an imageRes of 0, the content column starts right at the left
                // padding.
                Row (
                    modifier = Modifier.width(48.dp).height(48.dp).padding(bottom = 1.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ){
                    // imageUrl wins over imageRes. When both are set, only the URL is loaded
                    // through Coil's AsyncImage and the drawable is ignored.
                    if (cardData.imageUrl.isNotEmpty()) {
                        // Image from URL
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(cardData.imageUrl)
                                .build(),
                            contentDescription = "Account",
                            modifier = Modifier.size(48.dp),
                        )
                    } else if (cardData.imageRes != 0) {
                        // Drawable resource, tinted when requested
                        Icon(
                            painter = painterResource(cardData.imageRes),
                            contentDescription = "image description",
                            tint = if (cardData.tintImage) {
                                // With tintImage on, the package-name check above picks
                                // brandPrimary for the matching app and primary for any other;
                                // with it off, Color.Unspecified leaves the drawable's own colors.
                                if (isAccountApp) LocalAppColors.current.brandPrimary else LocalAppColors.current.primary
                            } else Color.Unspecified,
                            modifier = Modifier.size(48.dp)
                                .pendoTag(cardData.imageTag)
                                .semantics { testTag = cardData.imageTag }
                        )
                    }
                }
            }
            // Content column
            Column(
                verticalArrangement = Arrangement.Top,
            ) {
                // Title row with optional green check
                val _width =  LocalConfiguration.current.screenWidthDp
                // The title cap is a share of the screen width in dp, smaller when the badge must
                // fit beside it. On a 400dp screen it is 400 * 0.45 = 180dp with the check and 400
                // * 0.7 = 280dp without; longer titles end in an ellipsis.
                val titleWidth = if (cardData.showCheck) (_width * 0.45f) else (_width * 0.7f)
                Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.Start){
                     // weight(1f) gives the title group all the width left after the close spacer
                     // and icon, which keeps the close icon pinned to the right edge of the
                     // content column.
                     Row(
                         modifier = Modifier.weight(1f),
                         horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing, Alignment.Start),
                         verticalAlignment = Alignment.CenterVertically
                     ) {
                         Text(
                             text = cardData.title,
                             overflow = TextOverflow.Ellipsis,
                             style = TextStyle(
                                 color = LocalAppColors.current.textPrimary,
                                 fontSize = AppDimens.titleFontSize,
                                 fontWeight = FontWeight(AppDimens.titleFontWeight),
                                 fontFamily = AppDimens.fontFamily
                             ),
                             modifier = Modifier.widthIn(max=titleWidth.dp)
                                 .pendoTag(cardData.titleTag)
                                 .semantics { testTag = cardData.titleTag }
                         )
                         if (cardData.showCheck) {
                             // A tiny success StatusBadge placed right after the title, with
                             // checkDescription passed as its last argument; it is emitted only
                             // when showCheck is set, matching the narrower title cap above.
                             StatusBadge(BadgeStatus.SUCCESS, BadgeSize.TINY, true, cardData.checkDescription)
                         }
                     }

                    if (cardData.showClose) {
                        // The 16dp spacer and the 19dp close image come as a pair, so hiding the
                        // close icon also removes its gap.
                        Spacer(modifier = Modifier.width(16.dp))
                        // The image has its own clickable that calls onCloseClick, separate from
                        // the card-wide onCardClick handler.
                        Image(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = "image description",
                            modifier = Modifier
                                .size(19.dp)
                                .clickable(onClick = { onCloseClick() })
                        )
                    }
                }
                // smallSpacing separates the title row from the status row; the same gap is
                // repeated before the extra status row when it is shown.
                Spacer(modifier = Modifier.height(AppDimens.smallSpacing))
                // Status row
                Row {
                    // Status icons appear only on non-large variants and only when their own flag
                    // is set. Each icon brings its own 4dp trailing spacer, so a hidden icon
                    // leaves no gap behind.
                    if (!cardType.isLarge && cardData.showStatusIcon) {
                        // colorFilter is null when statusIconColor is Color.Unspecified, so the
                        // drawable keeps its own colors; any other color tints the whole icon.
                        Image(
                            painter = painterResource(cardData.statusIcon),
                            contentDescription = "image description",
                            modifier = Modifier.size(21.dp).padding(1.dp)
                                .pendoTag(cardData.statusIconTag)
                                .semantics { testTag = cardData.statusIconTag },
                            colorFilter = if (cardData.statusIconColor != Color.Unspecified) ColorFilter.tint(cardData.statusIconColor) else null
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    if (!cardType.isLarge && cardData.showSecondStatusIcon) {
                        Image(
                            painter = painterResource(cardData.secondStatusIcon),
                            contentDescription = "image description",
                            modifier = Modifier.size(21.dp).padding(2f.dp)
                                .pendoTag(cardData.secondStatusIconTag)
                                .semantics { testTag = cardData.secondStatusIconTag },
                            colorFilter = if (cardData.secondStatusIconColor != Color.Unspecified) ColorFilter.tint(cardData.secondStatusIconColor) else null
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    // A non-empty statusAnnotatedText replaces statusText. Both branches use the
                    // same body style and statusTextTag, so tests see one tag whichever text is
                    // shown.
                    if (cardData.statusAnnotatedText.isNotEmpty()) {
                        Text(
                            text = cardData.statusAnnotatedText,
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppDimens.bodyFontSize,
                                fontWeight = FontWeight(AppDimens.bodyFontWeight),
                                fontFamily = AppDimens.fontFamily
                            ),
                            modifier = Modifier.pendoTag(cardData.statusTextTag)
                                .semantics { testTag = cardData.statusTextTag },
                        )
                    } else {
                        Text(
                            text = cardData.statusText,
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppDimens.bodyFontSize,
                                fontWeight = FontWeight(AppDimens.bodyFontWeight),
                                fontFamily = AppDimens.fontFamily
                            ),
                            modifier = Modifier.pendoTag(cardData.statusTextTag)
                                .semantics { testTag = cardData.statusTextTag }
                        )
                    }
                }
                // Optional second status row
                if (cardData.showExtraStatus) {
                    // The extra row mirrors the main status row, with the same icon size, spacing
                    // and non-large rule but its own icons, colors and texts.
                    Spacer(modifier = Modifier.height(AppDimens.smallSpacing))
                    Row {
                        if (!cardType.isLarge && cardData.showExtraStatusIcon) {
                            Image(
                                painter = painterResource(cardData.extraStatusIcon),
                                contentDescription = "image description",
                                modifier = Modifier.size(21.dp).padding(1.dp)
                                    .pendoTag(cardData.statusIconTag)
                                    .semantics { testTag = cardData.statusIconTag },
                                colorFilter = if (cardData.extraStatusIconColor != Color.Unspecified) ColorFilter.tint(cardData.extraStatusIconColor) else null
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        if (!cardType.isLarge && cardData.showExtraSecondStatusIcon) {
                            Image(
                                painter = painterResource(cardData.extraSecondStatusIcon),
                                contentDescription = "image description",
                                modifier = Modifier.size(21.dp).padding(2.dp)
                                    .pendoTag(cardData.secondStatusIconTag)
                                    .semantics { testTag = cardData.secondStatusIconTag },
                                colorFilter = ColorFilter.tint(cardData.extraSecondStatusIconColor)
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        // As in the main row, a non-empty extraStatusAnnotatedText takes
                        // precedence over extraStatusText.
                        if (cardData.extraStatusAnnotatedText.isNotEmpty()) {
                            Text(
                                text = cardData.extraStatusAnnotatedText,
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = AppDimens.bodyFontSize,
                                    fontWeight = FontWeight(AppDimens.bodyFontWeight),
                                    fontFamily = AppDimens.fontFamily
                                ),
                                modifier = Modifier.pendoTag(cardData.statusTextTag)
                                    .semantics { testTag = cardData.statusTextTag },
                            )
                        } else {
                            Text(
                                text = cardData.extraStatusText,
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = AppDimens.bodyFontSize,
                                    fontWeight = FontWeight(AppDimens.bodyFontWeight),
                                    fontFamily = AppDimens.fontFamily
                                ),
                                modifier = Modifier.pendoTag(cardData.statusTextTag)
                                    .semantics { testTag = cardData.statusTextTag }
                            )
                        }
                    }
                }
                // This itemSpacing gap is added whether or not a button follows, so the space
                // under the status rows stays the same in both cases.
                Spacer(modifier = Modifier.height(AppDimens.itemSpacing))
                // Button
                if (cardData.showButton) {
                    // Use ButtonLinks for Endpoints.LINKBUTTON
                    if (cardData.buttonType == Endpoints.LINKBUTTON ) {
                        // A link-style button with a trailing icon for LINKBUTTON, with
                        // isAccountApp handed through; both button branches call onButtonClick
                        // unchanged.
                        ButtonLinks(
                            text = cardData.buttonText,
                            iconPlacement = IconPlacement.TRAILING,
                            style = LinkStyle.TEXT,
                            onClick = onButtonClick,
                            isAccountApp = isAccountApp
                        )
                    } else {
                        // Any other buttonType falls back to an enabled primary button without an
                        // icon.
                        drawContentPublic(
                            text = cardData.buttonText,
                            icon = ButtonIcon.NONE,
                            hierarchy = ButtonHierarchy.PRIMARY,
                            state = ButtonState.ENABLED,
                            onClick = onButtonClick
                        )
                    }
                }
            }
        }
        // Footer (only for Large cards)
        if (cardType.isLarge) {
            // showDivider chooses between a thin full-width divider and a Spacer before the footer
            // row.
            if (cardData.showDivider) {
                horizontalDivider(DividerStyle.FULL_WIDTH_THIN)
            } else {
                Spacer(modifier = Modifier.width(AppDimens.cardSpacing))
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 35dp box with 42dp corners renders as a circle, because the corner radius
                // exceeds half the size. Padding of 9dp on each side leaves 35 - 18 = 17dp for the
                // footer icon, which is scaled with Fit and tinted iconOnHighlight.
                Row(
                    modifier = Modifier.width(35.dp).height(35.dp)
                        .background(LocalAppColors.current.highlightBackground, RoundedCornerShape(42.dp))
                        .padding(9.dp, 9.dp, 9.dp, 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(cardData.footerIcon),
                        contentDescription = "image description",
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(
                            LocalAppColors.current.iconOnHighlight
                        )
                    )
                }
                // footerText sits 6dp to the right of the circle and is centred on it vertically,
                // using the same body style as the status texts.
                Text(
                    text = cardData.footerText,
                    style = TextStyle(
                        color = LocalAppColors.current.textPrimary,
                        fontSize = AppDimens.bodyFontSize,
                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                        fontFamily = AppDimens.fontFamily
                    )
                )
            }
        }
    }
}
