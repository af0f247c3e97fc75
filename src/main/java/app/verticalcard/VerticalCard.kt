/*
 * Draws a fixed-layout card as a single composable, with an icon, a title, body text, an optional
 * action button and an optional decoration in the top-right corner. VerticalCard is the public
 * entry point. It passes its arguments straight to renderCardContent, which stacks everything
 * inside one Box. The top-right helpers turn a LoginEvent value into a drawable, a background
 * colour and a tint. The background and tint helpers read LocalAppColors, so they can only be
 * called during composition.
 */
package app.verticalcard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import badge.Badge
import badge.BadgePill
import notifications.BadgeSize
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonLinks as ButtonLink
import links.ButtonHierarchy as ButtonLinkHierarchy
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIconPlacement
import app.ui.component.ComponentState as ButtonState
import ui.buttons.xsmall.ExtraSmallButton
import app.res.dimens.DrawableIds
import sdk.pendo.io.pendoTag
import smallbutton.SmallButton
import app.ui.component.ButtonVariant as SmallButtonHierarchy
import app.ui.component.IconPlacement as SmallButtonIconPlacement
import app.ui.component.ComponentState as SmallButtonState
import app.theme.AppDimens
import app.verticalcard.CardAction as Endpoints
import app.verticalcard.CardTopRightIcon as LoginEvent
import app.theme.LocalAppColors

/**
 * Builds the whole card from three choices: the background colour, the Endpoints action type and
 * the LoginEvent corner decoration. Text, icon, labels and test ids all come from data. Box
 * children overlap, so each top-right variant places itself with align(Alignment.TopEnd), while
 * the icon and text stay anchored at the top-start.
 */
@Composable
private fun renderCardContent(
    modifier: Modifier = Modifier,
    color: CardBackground,
    buttonType: Endpoints,
    topRight: LoginEvent,
    data: VerticalCardData
) {
    val context = LocalContext.current
    // The package name comes from the current Context, so one build of this composable can render
    // differently depending on which app hosts it.
    val packageName = context.packageName

    // The smart-home app variant tints the card icon with its brand color
    val isSmartHome = packageName.contains(
        "com.example.smarthome", ignoreCase = true
    )

    // Modifier order matters here: the shadow is applied before the background so both use the
    // same rounded shape, and the padding comes last so content is inset inside the coloured area.
    // The card is at least 172 by 163 dp but can grow to fit its content.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(AppDimens.cornerRadius),
                ambientColor = LocalAppColors.current.shadow,
                spotColor = LocalAppColors.current.shadow
            )
            .widthIn(min = 172.dp)
            .heightIn(min = 163.dp)
            .background(
                color = if (color == CardBackground.WHITE) {
                    // Only WHITE maps to surface.
                    LocalAppColors.current.surface
                } else {
                    // Every other CardBackground value falls through to surfaceVariant.
                    LocalAppColors.current.surfaceVariant
                },
                shape = RoundedCornerShape(AppDimens.cornerRadius)
            )
            .padding(start = AppDimens.spacing, top = AppDimens.spacing, end = AppDimens.spacing, bottom = AppDimens.spacing),
    ) {
        // This row is fixed at 48 by 48 dp, which matches the 48 dp top padding on the text Column
        // further down, so the title always starts below the icon.
        Row(
            modifier = Modifier.width(48.dp).height(48.dp).padding(bottom = 1.dp),
            verticalAlignment = CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        ) {
            // In the smart-home variant the brand colour replaces data.iconTint. Otherwise the
            // caller's tint is used as given.
            Icon(
                painter = painterResource(id = data.icon),
                contentDescription = "image description",
                tint = if (isSmartHome) LocalAppColors.current.brandIcon else data.iconTint,
                modifier = Modifier.size(48.dp).pendoTag(data.verticalCardImageTestId)
                    .semantics { testTag = data.verticalCardImageTestId },
            )
        }

        if (topRight == LoginEvent.CHECK || topRight == LoginEvent.ALERT) {
            // CHECK and ALERT get a 42 dp circular background. The 9 dp padding on each side
            // leaves 42 - 18 = 24 dp for the image.
            Row(
                verticalAlignment = CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                modifier = Modifier
                    .width(42.dp)
                    .height(42.dp)
                    .background(
                        getTopRightIconBgColor(topRight, color),
                        RoundedCornerShape(42.dp)
                    )
                    .padding(9.dp)
                    .align(Alignment.TopEnd)
            ) {
                Image(
                    painter = painterResource(id = getTopRightIconRes(topRight)),
                    contentDescription = "image description",
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(getTopRightIconTintColor(topRight, color)),
                    modifier = Modifier.pendoTag(data.verticalCardRightIconTestId)
                        .semantics { testTag = data.verticalCardRightIconTestId },
                )
            }
        }

        if (topRight == LoginEvent.CLOSE) {
            // CLOSE has no background circle. Its 32 dp box minus 8 dp padding on each side leaves
            // a 16 dp image, tinted with closeIcon.
            Image(
                painter = painterResource(id = getTopRightIconRes(topRight)),
                contentDescription = "image description",
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(getTopRightIconTintColor(topRight, color)),
                modifier = Modifier.width(32.dp).height(32.dp).padding(8.dp).align(Alignment.TopEnd)
                    .pendoTag(data.verticalCardCloseIconId)
                    .semantics { testTag = data.verticalCardCloseIconId },
            )
        }

        // ARROW and BADGE share one TopEnd row and use ready-made components, so the
        // getTopRightIcon helpers are not involved in this branch.
        if (topRight == LoginEvent.ARROW || topRight == LoginEvent.BADGE) {
            Row(
                verticalAlignment = CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                modifier = Modifier.align(Alignment.TopEnd),
            ) {
                if (topRight == LoginEvent.ARROW) {
                    // The ARROW variant is an icon-only text-style SmallButton. No label or click
                    // handler is passed in this call.
                    SmallButton(
                        hasIcon = SmallButtonIconPlacement.ICON_ONLY,
                        hierarchy = SmallButtonHierarchy.TEXT,
                        state = SmallButtonState.ENABLED
                    )
                } else {
                    // The badge is icon-only, so data.badgeLabel serves only as its content
                    // description.
                    Badge(
                        pill = BadgePill.SUCCESS,
                        size = BadgeSize.TINY,
                        iconOnly = true,
                        contentDescription = data.badgeLabel
                    )
                }
            }
        }

        // The 48 dp top padding plus the Spacer below put the title under the icon row, however
        // tall the top-right decoration is.
        Column(
            modifier = Modifier.align(Alignment.TopStart)
                .padding(top = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(AppDimens.spacing))
            Text(
                text = data.title,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.pendoTag(data.verticalCardHeaderTextTestId)
                    .semantics { testTag = data.verticalCardHeaderTextTestId },
                style = TextStyle(
                    color = LocalAppColors.current.textPrimary,
                    fontSize = AppDimens.titleFontSize,
                    fontWeight = FontWeight(AppDimens.titleFontWeight),
                    fontFamily = AppDimens.fontFamily
                ),
                lineHeight = 19.2.sp,
            )

            Spacer(modifier = Modifier.height(4.dp))
            // The body text has no overflow setting, so it wraps and the card grows through its
            // minimum height.
            Text(
                text = data.content,
                modifier = Modifier.pendoTag(data.verticalCardSubTextTestId)
                    .semantics { testTag = data.verticalCardSubTextTestId },
                style = TextStyle(
                    color = LocalAppColors.current.textSecondary,
                    fontSize = AppDimens.bodyFontSize,
                    fontWeight = FontWeight(AppDimens.bodyFontWeight),
                    fontFamily = AppDimens.fontFamily,
                ),
                lineHeight = 21.sp,
            )

            // With NONE, neither the spacer nor a button is emitted, so the body text is the last
            // element.
            if (buttonType != Endpoints.NONE) {
                Spacer(modifier = Modifier.height(AppDimens.spacing))
                when (buttonType) {
                    Endpoints.PRIMARY -> {
                        // PRIMARY renders an ExtraSmallButton labelled with data.buttonLabel, with
                        // no icon.
                        ExtraSmallButton(
                            text = data.buttonLabel,
                            hasIcon = ButtonIconPlacement.NONE,
                            hierarchy = ButtonHierarchy.PRIMARY,
                            state = ButtonState.ENABLED
                        )
                    }

                    Endpoints.LINK -> {
                        // LINK renders a text-style ButtonLink with a trailing icon and the same
                        // label.
                        ButtonLink(
                            text = data.buttonLabel,
                            hasIcon = ButtonIcon.TRAILING,
                            hierarchy = ButtonLinkHierarchy.TEXT
                        )
                    }

                    Endpoints.NONE -> {}
                    else -> {}
                }
            }

        }


    }
}

/**
 * Public API of the card. It only renames its parameters and forwards them to renderCardContent,
 * so all layout rules live there.
 */
@Composable
fun VerticalCard(
    modifier: Modifier = Modifier,
    backgroundColour: CardBackground,
    cardAction: Endpoints,
    cardTopRightIcon: LoginEvent,
    data: VerticalCardData
) {
    renderCardContent(
        modifier = modifier,
        color = backgroundColour,
        buttonType = cardAction,
        topRight = cardTopRightIcon,
        data = data
    )
}

/**
 * Maps a LoginEvent value to a drawable resource id. This is a plain function, so it can be called
 * outside composition. Any value not listed, including BADGE, resolves to the check drawable.
 */
fun getTopRightIconRes(topRight: LoginEvent): Int {
    return when (topRight) {
        LoginEvent.CHECK -> DrawableIds.ic_check
        LoginEvent.ALERT -> DrawableIds.ic_alert
        LoginEvent.ARROW -> DrawableIds.ic_arrow
        LoginEvent.CLOSE -> DrawableIds.ic_close
        else -> {
            //for Badge Pill case
            DrawableIds.ic_check
        }
    }
}

/**
 * This is a Composable because it reads LocalAppColors. For CHECK it inverts the card mapping: a
 * WHITE card gets a surfaceVariant circle, and any other card gets a surface circle.
 */
@Composable
fun getTopRightIconBgColor(
    topRight: LoginEvent,
    color: CardBackground
): Color {
    return when (topRight) {
        LoginEvent.CHECK -> {
            if (color == CardBackground.WHITE) {
                LocalAppColors.current.surfaceVariant
            } else {
                LocalAppColors.current.surface
            }
        }

        LoginEvent.ALERT -> {
            // ALERT ignores the card colour and always uses alertBackground.
            LocalAppColors.current.alertBackground
        }

        else -> {
            // For any value other than CHECK or ALERT, no specific colour is chosen.
            Color.Unspecified
        }
    }
}

/**
 * Returns the colour used to tint the top-right image. Each listed LoginEvent value has one fixed
 * theme colour, whatever the card background.
 */
@Composable
fun getTopRightIconTintColor(
    topRight: LoginEvent,
    color: CardBackground
): Color {
    return when (topRight) {
        LoginEvent.CHECK -> {
            LocalAppColors.current.textPrimary
        }

        LoginEvent.ALERT -> {
            LocalAppColors.current.alertIcon
        }

        LoginEvent.ARROW -> {
            LocalAppColors.current.arrowIcon
        }

        LoginEvent.CLOSE -> {
            LocalAppColors.current.closeIcon
        }

        else -> {
            // Unlisted values such as BADGE get Color.Unspecified.
            Color.Unspecified
        }
    }
}
