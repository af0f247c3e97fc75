/*
 * Draws a full-width column with a caption above a fixed-size badge image that runs a callback
 * when tapped. The caption text, colours, picture and the image's own description all come from
 * the toolkit's resources, so the caller supplies only the click action and an extra accessibility
 * label.
 */
package ui.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * The caller's text is never drawn on screen; it only feeds the badge's semantics, and it defaults
 * to an empty string.
 */
@Composable
fun playStoreButtonWithCaption(
    playStoreButtonClicked: () -> Unit,
    text: String = ""
) {
    // Children stack from the top and centre horizontally, and the height wraps to the caption
    // plus the 50dp badge and the 25dp bottom padding.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 25.dp)
    ) {

        Text(
            text = stringResource(R.string.play_store_caption),
            modifier = Modifier
                .padding(top = 4.dp, bottom = 7.dp),
            style = TextStyle(
                color = colorResource(R.color.play_store_caption_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                textAlign = TextAlign.Start
            ),
        )

        Image(
            painter = painterResource(R.drawable.play_store_badge),
            contentDescription = stringResource(R.string.play_store_button_description),
            modifier = Modifier
                .size(width = 180.dp, height = 50.dp)
                .clickable(onClick = {
                    playStoreButtonClicked()
                })
                .semantics(mergeDescendants = false) {
                    // With mergeDescendants false, this node keeps its own semantics instead of
                    // absorbing its children's, and the caller's text is set as a content
                    // description alongside the one the Image sets from its string resource.
                    contentDescription = text
                }
        )
    }
}
