/*
 * Renders the top of an alert detail screen from an AlertDetailModel: an icon tinted with the
 * caller's color beside the alert type and subtype, then the description, an optional
 * sub-description and at most one promo element. Promo taps are not handled here; the web link
 * string is handed back through onPromoClick for the caller to act on. Each visible element gets a
 * semantics test tag passed in by the caller, so UI tests can find it by id. The color parameter
 * is shared by the icon tint and the promo link text.
 */
package ui.basic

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import app.graphics.PainterWrapper
import app.model2.AlertDetailModel
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The seven test id parameters are applied only as test tags and have no effect on layout; every
 * field of alert read here is used as a non-null value.
 */
@Composable
fun AlertDetailHeaderView(
    color: Color,
    alert: AlertDetailModel,
    onPromoClick: (link: String) -> Unit,

    headerTestId: String,
    headerIconTestId: String,
    headerSubTypeTestId: String,

    subTitleTestId: String,
    subTitleDescriptionTestId: String,
    promoTextTestId: String,
    promoImageTestId: String
) {
    // The 15 dp horizontal padding is applied once here, so every child, including the full-width
    // promo image, is inset by the same margin.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 15.dp, end = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // alert.icon is used as a drawable resource id, so it must refer to an existing
            // resource or painterResource fails at composition.
            val icon = painterResource(alert.icon)
            // A null contentDescription leaves the icon out of accessibility output; the type text
            // beside it carries the meaning.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(37.dp)
                    .semantics { testTag = headerIconTestId },
                tint = color,
            )

            Spacer(Modifier.width(10.dp))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = alert.type,
                    modifier = Modifier.semantics { testTag = headerTestId },
                    style = TextStyle(
                        color = colorResource(ColorIds.headerText),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily
                    )
                )

                Spacer(Modifier.height(1.dp))

                Text(
                    text = alert.subType,
                    modifier = Modifier.semantics { testTag = headerSubTypeTestId },
                    style = TextStyle(
                        color = colorResource(ColorIds.bodyText),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily
                    )
                )
            }
        }

        // Separates the icon row from the description block below it.
        Spacer(Modifier.height(15.dp))

        Text(
            text = alert.description,
            modifier = Modifier.semantics { testTag = subTitleTestId },
            style = TextStyle(
                color = colorResource(ColorIds.bodyText),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        )

        // Blank-but-not-empty text such as a single space still passes this check and adds the
        // spacer and an empty-looking line.
        if (alert.subDescription.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))

            Text(
                text = alert.subDescription,
                modifier = Modifier.semantics { testTag = subTitleDescriptionTestId },
                style = TextStyle(
                    color = colorResource(ColorIds.bodyText),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily
                )
            )
        }

        // The text link is only shown when there is no promo image to tap.
        if (alert.promoWebLink.isNotEmpty() && alert.promoImageLink.isEmpty()) {
            Spacer(Modifier.height(15.dp))

            // Because of the condition above, a model with both links set shows only the image,
            // and a model with neither shows no promo at all.
            val promo = stringResource(StringIds.promoLink)
            // The remembered interaction source keeps its identity across recompositions; together
            // with indication = null the tap shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Text(
                text = promo,
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            onPromoClick(alert.promoWebLink)
                        }
                    )
                    .semantics { testTag = promoTextTestId },
                style = TextStyle(
                    color = color,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily,
                    textDecoration = TextDecoration.Underline
                )
            )
        }

        if (alert.promoImageLink.isNotEmpty()) {
            // The request is rebuilt on each recomposition of this branch, with the image link as
            // its data.
            val context = LocalContext.current
            val imageRequest = ImageRequest.Builder(context)
                .data(alert.promoImageLink)
                .build()

            Spacer(Modifier.height(15.dp))

            // Used below as the error painter, so a failed load of the promo image shows this
            // fallback drawable instead of an empty area.
            val placeholder = PainterWrapper.FACTORY.createPainter(painterResource(DrawableIds.promoImageFallback))
            val contentDescription = stringResource(StringIds.promoImageDescription)
            val interactionSource = remember { MutableInteractionSource() }
            // FillWidth scales the image to the full column width and lets its height follow the
            // aspect ratio; the clip rounds the corners of both the image and the background
            // behind it.
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colorResource(ColorIds.promoImageBackground))
                    .semantics { testTag = promoImageTestId }
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            if (alert.promoWebLink.isNotEmpty()) {
                                // An image with no web link is still clickable but the tap does
                                // nothing; for example image link set and web link empty gives no
                                // callback.
                                onPromoClick(alert.promoWebLink)
                            }
                        }
                    ),
                error = placeholder,
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
