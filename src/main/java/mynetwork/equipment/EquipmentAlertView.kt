/*
 * Draws a full-width banner in one of two modes chosen by isAlert: alert mode shows the caller's
 * content text and a close icon, and notice mode shows a fixed message and a bordered details
 * button. The flag also picks the background colour, leading icon and title. Taps are reported
 * only through the three callbacks, and the banner keeps no state of its own apart from the
 * remembered interaction sources.
 */
package mynetwork.equipment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as AppFontFamily
import uitoolkit.R

/**
 * Each callback defaults to a no-op, so a caller can omit any tap it does not handle. The content
 * parameter is read only when isAlert is true.
 */
@Composable
fun SetEquipmentAlertView(
    isAlert: Boolean,
    onIconClick: () -> Unit = {},
    onDetailsClick: () -> Unit = {},
    content: String,
    onActionClick: () -> Unit = {},
) {
    // A Box lets the top-right control, drawn after the Row, sit above the text at TopEnd instead
    // of taking its own slot in the layout.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(if (isAlert) R.color.alert_background else R.color.notice_background)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .wrapContentSize()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null contentDescription marks this icon as decorative, so accessibility services
            // skip it. The tint paints the drawable white whichever mode is chosen.
            Image(
                painter = painterResource(id = if (isAlert) R.drawable.ic_alert else R.drawable.ic_notice),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
            // weight(1f) gives the text column all the row width left after the 20dp icon and the
            // paddings.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(if (isAlert) R.string.alert_title else R.string.notice_title) ,
                    modifier = Modifier.fillMaxWidth().padding(end = 18.dp),
                    color = colorResource(R.color.alert_text),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W300,
                        fontFamily = AppFontFamily,
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                // In notice mode the caller's content is ignored and the message comes from a
                // string resource.
                Text(
                    text = if (isAlert) content else stringResource(R.string.notice_message),
                    modifier = Modifier.fillMaxWidth().padding(end = 18.dp),
                    color = colorResource(R.color.alert_text),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = AppFontFamily,
                    )
                )

                // The interaction source is remembered so it survives recomposition. Passing
                // indication = null removes the ripple, so a tap on this link shows no visual
                // feedback.
                val detailsInteractionSource = remember { MutableInteractionSource() }
                Text(
                    text = stringResource(R.string.action_link),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 18.dp).clickable(
                            interactionSource = detailsInteractionSource,
                            indication = null,
                            onClick = { onActionClick() }
                        ),
                    color = colorResource(R.color.alert_text),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = AppFontFamily,
                        textDecoration = TextDecoration.Underline,
                    )
                )
            }
        }

        // Only one of the two top-right controls is built, so onIconClick can fire only in alert
        // mode and onDetailsClick only in notice mode.
        if (isAlert) {
            // Padding is applied after size, so the 34dp box leaves an 18dp area for the close
            // image. The transparent circular background draws nothing visible.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .background(Color.Transparent, shape = CircleShape),
                contentAlignment = Alignment.TopEnd
            ) {
                val closeInteractionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = stringResource(R.string.close_description),
                    modifier = Modifier.clickable(
                        interactionSource = closeInteractionSource,
                        indication = null,
                        onClick = { onIconClick() }
                    )
                )
            }
        } else {
            // The modifiers apply in order: width fixes the box at 100dp, padding insets 8dp, and
            // the border is drawn around the remaining 84dp-wide area.
            Box(
                modifier = Modifier
                    .width(100.dp)
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .border(1.dp, colorResource(R.color.action_border), RoundedCornerShape(2.dp)),
                contentAlignment = Alignment.Center
            ) {
                // As with the link, clicks carry no ripple, and the whole padded text width inside
                // the border takes taps.
                val actionInteractionSource = remember { MutableInteractionSource() }
                Text(
                    text = stringResource(R.string.details_button),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(2.dp)
                        .clickable(
                            interactionSource = actionInteractionSource,
                            indication = null,
                            onClick = { onDetailsClick() }
                        ),
                    color = colorResource(R.color.action_border),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W200,
                        fontFamily = AppFontFamily,
                    )
                )

            }
        }
    }
}
