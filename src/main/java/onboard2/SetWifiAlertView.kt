/*
 * Shows a full-width alert banner: an alert icon, a bold title and a message taken from string
 * resources, plus a close icon in the top-right corner. The outer Box stacks two children, so the
 * close box aligned TopEnd is drawn over the Row that holds the icon and texts. Only the close
 * image reacts to taps, and it calls onClick. onClick defaults to a no-op, so without a
 * caller-supplied handler the close icon does nothing. The banner holds no state.
 */
package onboard2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

@Composable
fun SetWifiAlertView(onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.alert_background)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.wrapContentSize().padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Decorative icon, 20dp square. Its null contentDescription lets accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.ic_alert),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            // weight(1f) gives the text column whatever Row width the icon leaves, so long text
            // wraps rather than spilling.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 18dp end padding on each text, added to the Row's 8dp and the column's 8dp
                // end padding, reserves 8 + 8 + 18 = 34dp. That matches the size of the close box
                // laid over this corner.
                Text(
                    text = stringResource(R.string.alert_title),
                    modifier = Modifier.fillMaxWidth().padding(end = 18.dp),
                    color = colorResource(R.color.alert_text),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily()
                    ),
                    textAlign = TextAlign.Start
                )
                // Fixed 8dp gap between title and message.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.alert_message),
                    modifier = Modifier.fillMaxWidth().padding(end = 18.dp),
                    color = colorResource(R.color.alert_text),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    ),
                    textAlign = TextAlign.Start
                )
            }
        }

        // size(34dp) comes before padding(8dp), so the image gets 34 − 2×8 = 18dp. Because the
        // background follows the padding, the transparent circle covers only that inner 18dp.
        // Being transparent, it draws nothing visible.
        Box(
            modifier = Modifier
                .size(34.dp)
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .background(
                    color = Color.Transparent,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.TopEnd
        ) {
            // Remembered across recompositions. With indication = null on the click, a tap shows
            // no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // Only this image is clickable, not the whole 34dp box. Its contentDescription comes
            // from the close string, so screen readers announce it, unlike the alert icon.
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.close),
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
            )
        }
    }
}
