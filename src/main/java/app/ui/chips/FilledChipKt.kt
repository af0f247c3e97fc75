/*
 * Draws a rounded, clickable chip whose colors come from the app theme and whose minimum size and
 * icon placement depend on the chosen state. filledChip picks a container/content color pair from
 * the Endpoints value and the enabled flag. It then picks a minimum width and height from
 * LoginEvent and hands everything to the private drawCustomFilledChip. That function builds the
 * modifier chain and lays out an optional icon and the label in a centered row. The click callback
 * receives the inverse of enabled rather than a fixed value.
 */
package app.ui.chips

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * Resolves colors and size only and draws nothing itself. With the default loginEvent NONE the
 * chip shows no icon and uses a 76 by 34 dp minimum.
 */
@Composable
fun filledChip(
    label: String, loginEvent: LoginEvent = LoginEvent.NONE,
    endpoint: Endpoints = Endpoints.ENABLE,
    leadingIconId: Int = DrawableIds.defaultLeadingIcon,
    trailingIconId: Int = DrawableIds.defaultTrailingIcon,
    enabled: Boolean = true,
    onClick: (Boolean) -> Unit
) {
    val routeColors = LocalAppColors.current
    // Each Pair is (container, content). For HOVER, ERROR and DISABLE the enabled branch gives the
    // same accent-on-onAccent look as ENABLE, so only the disabled branch differs. For example,
    // ERROR with enabled=false gives errorAccent behind onError. SKELETON ignores enabled and uses
    // one color for both, so the label and icon blend into the fill.
    val chipColors = when (endpoint) {
        Endpoints.ENABLE -> {
            if (enabled) Pair(routeColors.accent, routeColors.onAccent)
            else Pair(routeColors.surface, routeColors.accent)
        }

        Endpoints.HOVER -> {
            if (enabled) Pair(routeColors.accent, routeColors.onAccent)
            else Pair(routeColors.highlight, routeColors.accent)
        }

        Endpoints.FOCUS -> {
            if (enabled) Pair(routeColors.focusSurface, routeColors.onAccent)
            else Pair(routeColors.surface, routeColors.accent)
        }

        Endpoints.PRESSED -> {
            if (enabled) Pair(routeColors.pressedAccent, routeColors.onAccent)
            else Pair(routeColors.pressedSurface, routeColors.accent)
        }

        Endpoints.ERROR -> {
            if (enabled) Pair(routeColors.accent, routeColors.onAccent)
            else Pair(routeColors.errorAccent, routeColors.onError)
        }

        Endpoints.DISABLE -> {
            if (enabled) Pair(routeColors.accent, routeColors.onAccent)
            else Pair(routeColors.disabledSurface, routeColors.onDisabled)
        }

        Endpoints.SKELETON -> {
            Pair(routeColors.skeleton, routeColors.skeleton)
        }
    }

    // These become minimums through widthIn/heightIn, so a longer label can still grow the chip.
    // The icon variants get a 96 dp minimum width instead of 76.
    var chipWidth = 0.dp
    var chipHeight = 0.dp
    when (loginEvent) {
        LoginEvent.NONE -> {
            chipWidth = 76.dp
            chipHeight = 34.dp
        }

        LoginEvent.TRAILING, LoginEvent.LEADING -> {
            chipWidth = 96.dp
            chipHeight = 34.dp
        }
    }

    drawCustomFilledChip(
        label,
        endpoint,
        loginEvent,
        enabled = enabled,
        chipColors.first,
        chipColors.second,
        leadingIconId,
        trailingIconId,
        chipWidth,
        chipHeight,
        onClick
    )
}

@Composable
private fun drawCustomFilledChip(
    label: String, endpoint: Endpoints, loginEvent: LoginEvent, enabled: Boolean,
    containerColor: Color, contentColor: Color,
    @DrawableRes leadingIconId: Int = DrawableIds.defaultLeadingIcon,
    @DrawableRes trailingIconId: Int = DrawableIds.defaultTrailingIcon,
    width: Dp, height: Dp, onClick: (Boolean) -> Unit
) {
    // Only FOCUS adds a 1 dp highlight border, using the same 32 dp corner radius as the
    // background. Every other state is listed explicitly, so the when stays exhaustive and a new
    // Endpoints value fails to compile here. The click handler passes !enabled, so an enabled chip
    // reports false.
    val rootModifier = Modifier
        .then(
            when (endpoint) {
                Endpoints.FOCUS -> Modifier.border(
                    1.dp, LocalAppColors.current.highlight, RoundedCornerShape(32.dp)
                )

                Endpoints.HOVER, Endpoints.DISABLE, Endpoints.PRESSED,
                Endpoints.SKELETON, Endpoints.ENABLE, Endpoints.ERROR -> Modifier
            }
        )
        .widthIn(min = width)
        .heightIn(min = height)
        .clickable { onClick(!enabled) }
        .background(containerColor, shape = RoundedCornerShape(32.dp))
    // Centers the row inside the minimum size when the content is smaller than it.
    Box(
        modifier = rootModifier, contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .padding(start = 12.dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // LEADING puts the icon before the label and TRAILING after it, while NONE shows no
            // icon. The painter depends on enabled, not on position: leadingIconId is used when
            // enabled and trailingIconId when disabled. The icon is tinted with the content color.
            if (loginEvent == LoginEvent.LEADING) {
                // Leading-aligned content
                Image(
                    painter = if (enabled) painterResource(leadingIconId)
                    else painterResource(trailingIconId),
                    contentDescription = "Centered Icon",
                    modifier = Modifier.width(16.dp).height(16.dp),
                    colorFilter = ColorFilter.tint(contentColor)
                )
            }
            // A weight with fill=false lets the label shrink to leave room for an icon without
            // stretching to fill the row.
            Text(
                text = label,
                modifier = Modifier.weight(weight = 1f, fill = false),
                style = TextStyle(
                    color = contentColor, fontSize = AppDimens.text_medium,
                    fontWeight = FontWeight(AppDimens.font_weight),
                    fontFamily = AppDimens.font_family, textAlign = TextAlign.Center
                ),
            )
            // Uses the same enabled-based painter choice and tint as the leading icon.
            if (loginEvent == LoginEvent.TRAILING) {
                // Trailing-aligned content
                Image(
                    painter = if (enabled) painterResource(leadingIconId)
                    else painterResource(trailingIconId),
                    contentDescription = "Centered Icon",
                    modifier = Modifier.width(16.dp).height(16.dp),
                    colorFilter = ColorFilter.tint(contentColor)
                )
            }
        }
    }
}
