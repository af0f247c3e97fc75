/*
 * Draws a round avatar that shows uppercased text, a drawable icon or a remote image, with an
 * optional colored status border. Avatars turns an AvatarSize and IconStyle into concrete sizes, a
 * font size and a status color. It then passes them by position to CustomAvatars, which does all
 * the drawing. CustomAvatars nests a Row inside a Column: the Column carries the outer background,
 * status border and fixed size, and the Row fills the inside with the same background plus a
 * thinner ring before drawing the chosen content.
 */
package avatars

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.ThemeTokens
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import coil.compose.AsyncImage
import coil.request.ImageRequest
import sdk.pendo.io.pendoTag
import java.util.Locale

/**
 * The highlighted flag is accepted but not read in the body shown. The text is shown whole after
 * uppercasing rather than cut to initials, so "ab" renders as "AB" and the default empty string
 * renders nothing.
 */
@Composable
fun Avatars(
    text: String = "",
    size: AvatarSize = AvatarSize.MD,
    content: AvatarContent = AvatarContent.EMPTY_STATE_INITIAL,
    style: IconStyle = IconStyle.NONE,
    imageUrl: String = "",
    @DrawableRes placeholderRes: Int = DrawableIds.avatarIcon,
    onClick: () -> Unit = {},
    highlighted: Boolean = false
) {
    // Every branch of the size switch below overwrites these starting values, so they act only as
    // placeholders until that switch runs.
    val dimen = AppDimens
    var avatarWidth = 0.dp
    var avatarHeight = 0.dp
    var innerBoxSize = 0.dp
    var borderThickness = 0.dp
    var selectMaxFontSize = dimen.fontSizeXl
    var isHighPadding = 0.dp
    var centerIconWidth = 0.dp
    var centerIconHeight = 0.dp
    var imageFitHeight = 24.dp
    // Each size branch fixes the content sizes first, and its inner switch on style then picks the
    // outer box and border thickness. Any style other than NONE gets a border.
    when(size) {
        AvatarSize.XS -> {
            innerBoxSize = 14.dp
            selectMaxFontSize = dimen.fontSizeXs
            imageFitHeight = 24.dp
            centerIconWidth = 12.dp
            centerIconHeight = 12.dp
            isHighPadding = 10.dp

            when(style) {
                IconStyle.NONE -> {
                    avatarWidth = 24.dp
                    avatarHeight = 24.dp
                    borderThickness = 0.dp
                }
                else -> {
                    // The border is also applied as padding, so it adds twice its thickness to the
                    // footprint. A styled XS avatar is 23 + 2·1 = 25dp across, against 24dp
                    // unstyled.
                    avatarWidth = 23.dp
                    avatarHeight = 23.dp
                    borderThickness = 1.dp
                }
            }
        }
        AvatarSize.SM -> {
            innerBoxSize = 17.dp
            selectMaxFontSize = dimen.fontSizeSm
            centerIconWidth = 16.dp
            centerIconHeight = 16.dp
            imageFitHeight = 32.dp
            isHighPadding = 12.dp

            when(style) {
                IconStyle.NONE -> {
                    avatarWidth = 32.dp
                    avatarHeight = 32.dp
                    borderThickness = 0.dp
                }
                else -> {
                    // SM keeps the 32dp box when styled, so with a 2dp border the styled avatar
                    // grows to 32 + 4 = 36dp.
                    avatarWidth = 32.dp
                    avatarHeight = 32.dp
                    borderThickness = 2.dp
                }
            }
        }
        AvatarSize.LG -> {
            innerBoxSize = 22.dp
            centerIconWidth = 24.dp
            centerIconHeight = 24.dp
            imageFitHeight = 48.dp
            selectMaxFontSize = dimen.fontSizeLg
            isHighPadding = 15.dp

            when(style) {
                IconStyle.NONE -> {
                    avatarWidth = 48.dp
                    avatarHeight = 48.dp
                    borderThickness = 0.dp
                }
                else -> {
                    avatarWidth = 48.dp
                    avatarHeight = 48.dp
                    borderThickness = 3.dp
                }
            }
        }
        AvatarSize.MD -> {
            innerBoxSize = 19.dp
            centerIconWidth = 20.dp
            centerIconHeight = 20.dp
            imageFitHeight = 40.dp
            selectMaxFontSize = dimen.fontSizeMd
            isHighPadding = 14.dp

            when(style) {
                IconStyle.NONE -> {
                    avatarWidth = 40.dp
                    avatarHeight = 40.dp
                    borderThickness = 0.dp
                }
                else -> {
                    // With the 2dp border padded on each side, a styled MD avatar measures 38 + 4
                    // = 42dp, against 40dp for NONE.
                    avatarWidth = 38.dp
                    avatarHeight = 38.dp
                    borderThickness = 2.dp
                }
            }
        }
        AvatarSize.XL -> {
            innerBoxSize = 29.dp
            imageFitHeight = 64.dp
            centerIconHeight = 32.dp
            centerIconWidth = 32.dp
            selectMaxFontSize = dimen.fontSizeXl
            isHighPadding = 28.dp

            when(style) {
                IconStyle.NONE -> {
                    avatarWidth = 64.dp
                    avatarHeight = 64.dp
                    borderThickness = 0.dp
                }
                else -> {
                    avatarWidth = 61.dp
                    avatarHeight = 61.dp
                    borderThickness = 3.dp
                }
            }
        }
        // XL_2 uses fractional dp values, and its unstyled box is 78dp while the image is sized to
        // 80dp, unlike the other sizes where both match.
        AvatarSize.XL_2 -> {
            selectMaxFontSize = dimen.fontSizeXl2
            isHighPadding = 22.5f.dp
            innerBoxSize = 36.25f.dp
            centerIconWidth = 40.dp
            centerIconHeight = 40.dp
            imageFitHeight = 80.dp

            when(style) {
                IconStyle.NONE -> {
                    avatarWidth = 78.dp
                    avatarHeight = 78.dp
                    borderThickness = 0.dp
                }
                else -> {
                    avatarWidth = 76.dp
                    avatarHeight = 76.dp
                    borderThickness = 4.dp
                }
            }
        }

    }
    // The border color is chosen by status. The NONE entry is required because this when is an
    // expression with no else, but CustomAvatars draws no border for NONE, so that color never
    // shows.
    val avatarOuterColor = when(style) {
        IconStyle.ONLINE -> LocalAppColors.current.statusOnline
        IconStyle.OFFLINE -> LocalAppColors.current.statusOffline
        IconStyle.PAUSED -> LocalAppColors.current.statusPaused
        IconStyle.ERROR -> LocalAppColors.current.statusError
        IconStyle.NONE -> LocalAppColors.current.statusOnline
    }

    CustomAvatars(
        text,
        avatarWidth,
        avatarHeight,
        borderThickness,
        style,
        isHighPadding,
        innerBoxSize,
        selectMaxFontSize,
        centerIconWidth,
        centerIconHeight,
        content,
        avatarOuterColor,
        imageFitHeight,
        imageUrl,
        onClick,
        placeholderRes
    )
}

@Composable
private fun CustomAvatars(text: String,
                  width: Dp,
                  height: Dp,
                  containerBorderSize: Dp,
                  style: IconStyle,
                  alphaBoxWidth: Dp,
                  alphaBoxHeight: Dp,
                  alphaTextSize: TextUnit,
                  iconWidth: Dp,
                  iconHeight: Dp,
                  content: AvatarContent,
                  avatarOuterColor: Color,
                  imageFitHeight: Dp,
                  imageUrl: String,
                  onClick: () -> Unit,
                  @DrawableRes iconRes: Int) {
    val context = LocalContext.current
    // The partner app package uses an alternate avatar color set
    val isPartnerApp = context.packageName.equals("com.brightspeed.smarthome", ignoreCase = true)
    // A 9999dp corner radius is far larger than any avatar size here, and Compose clamps it to
    // half the shorter side, so the shape is always a full circle.
    val backgroundModifier = Modifier
        .background(
            if (isPartnerApp) LocalAppColors.current.avatarBackgroundAlt
            else LocalAppColors.current.avatarBackground,
            RoundedCornerShape(9999.dp)
        )
    // Modifier order matters: the background is painted under the border, and the padding moves
    // the content inside the border before width and height apply. That is why the fixed size
    // covers only the inner area and the border adds to the outside.
    val modifierInitial = backgroundModifier
        .let {
            if (style == IconStyle.NONE) it
            else it.border(
                containerBorderSize,
                avatarOuterColor,
                RoundedCornerShape(9999.dp)
            )
                .padding(containerBorderSize)
        }
        .width(width)
        .height(height)

    // The Column's content area is the padded inner box. The Arrangement and Alignment settings
    // center the Row inside it.
    Column(
        modifier = modifierInitial,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inner ring is half the outer border's thickness, for example 1dp inside a 2dp MD
        // border or 0.5dp for XS. Like the outer border, it is skipped for IconStyle.NONE.
        val annulusInitial = if (style == IconStyle.NONE) Modifier else Modifier.border(
            containerBorderSize * 0.5f,
            LocalAppColors.current.avatarRing,
            RoundedCornerShape(9999.dp)
        )
        // The same resource string serves as both the pendoTag label and the test tag on whichever
        // content is drawn.
        val avatarTag = stringResource(StringIds.avatarTag)
        // The background is painted again under the ring so the Row's circle is filled.
        // fillMaxSize makes the Row span the whole padded area of the Column.
        Row(modifier = backgroundModifier.then(annulusInitial).fillMaxSize(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Only the content element is clickable, so taps on the background or ring outside the
            // text, icon or image do not call onClick.
            when(content) {
                AvatarContent.EMPTY_STATE_INITIAL -> {
                    // Locale.ROOT keeps uppercasing the same on every device locale instead of
                    // following locale-specific case rules.
                    Text(text = text.uppercase(Locale.ROOT),
                        modifier = Modifier.pendoTag(avatarTag).semantics{testTag = avatarTag }.clickable(onClick = onClick),
                        style = TextStyle(color = if (isPartnerApp) LocalAppColors.current.avatarContentAlt else LocalAppColors.current.avatarContent , fontSize = alphaTextSize, fontWeight = FontWeight(AppDimens.avatarFontWeight), fontFamily = ThemeTokens.getLightTokens(), textAlign = TextAlign.Center)
                    )
                }
                // The icon comes from iconRes, which Avatars passes in as placeholderRes. It is
                // tinted only for the partner package; otherwise the drawable keeps its own
                // colors.
                AvatarContent.EMPTY_STATE_ICON -> {
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = "Centered Leading Icon",
                        modifier = Modifier.width(iconWidth).height(iconHeight).clickable(onClick = onClick)
                            .pendoTag(avatarTag).semantics{testTag = avatarTag },
                        colorFilter  =   if (isPartnerApp) ColorFilter.tint(LocalAppColors.current.avatarContentAlt) else null
                    )
                }
                // Coil loads imageUrl into a square of imageFitHeight, clipped to a circle and
                // cropped to fill it. While the image loads, and if loading fails, the account
                // placeholder tinted with avatarContent is shown. The caller's placeholderRes is
                // not used for either case.
                AvatarContent.IMAGE -> {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current).data(imageUrl).build(),
                        contentDescription = "Account",
                        modifier = Modifier.size(imageFitHeight).clip(CircleShape).clickable(onClick = onClick)
                            .pendoTag(avatarTag).semantics{testTag = avatarTag },
                        placeholder = OnDrawPainter.Companion.wrap(painterResource(DrawableIds.accountPlaceholder), colorFilter = ColorFilter.tint(LocalAppColors.current.avatarContent)),
                        error = OnDrawPainter.Companion.wrap(painterResource(DrawableIds.accountPlaceholder), colorFilter = ColorFilter.tint(LocalAppColors.current.avatarContent)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

    }
}
