/*
 * Draws a white header row, full width and at least 58dp tall, with a tappable back icon at the
 * start and a remote logo pushed to the end. The caller passes the image address, a test tag and
 * the back action. The tag is set on both the clickable box and the icon inside it. Coil loads the
 * logo from imageUrl and shows the placeholder drawable while it loads or if it fails.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.res.dimens.DrawableIds

/**
 * A named object instead of a lambda literal keeps the default back action the same instance on
 * every call; invoking it does nothing.
 */
private object EmptyClickAction : (() -> Unit) {
    override fun invoke() {}
}

/**
 * testIdBackBtn has no default, so every caller must supply it, while the image address and back
 * action may be left out.
 */
@Composable
fun HeaderLayoutWithLogo(
    imageUrl: String = "",
    testIdBackBtn: String,
    onBackClick: () -> Unit = EmptyClickAction,
) {
    // The 58dp minimum height matches the back box's minimum and the logo box's height, so all
    // three line up when centered vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 58.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        /**
         * BackBtn
         */
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .clickable(onClick = onBackClick)
                .semantics { testTag = testIdBackBtn },
            contentAlignment = Alignment.Center
        ) {
            // CenterStart overrides the box's Center alignment. The icon takes 17dp plus 16dp
            // padding on each side, which is 49dp, so the box keeps its 58dp minimum width.
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp, end = 16.dp)
                    .width(17.dp)
                    .height(17.dp)
                    .semantics { testTag = testIdBackBtn },
                painter = painterResource(DrawableIds.backIcon),
                contentDescription = null,
            )
        }

        // Weight 1f takes all width left over by the two boxes, which pushes the logo to the end
        // edge. The logo's 280dp cap comes before its 18dp end padding, so the drawn image is at
        // most 262dp wide.
        Spacer(modifier = Modifier.weight(1f))

        /**
         * Logo
         */
        Box(
            modifier = Modifier
                .height(58.dp),
            contentAlignment = Alignment.Center
        ) {

            /**
             * AsyncImage
             */
            AsyncImage(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .widthIn(max = 280.dp)
                    .padding(end = 18.dp),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .build(),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(DrawableIds.logoPlaceholder),
                error = painterResource(DrawableIds.logoPlaceholder),
                contentDescription = ""
            )
        }


    }
}
