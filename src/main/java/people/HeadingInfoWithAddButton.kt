/*
 * Draws a full-width heading row with a bold 30sp title on the left, an optional tappable image
 * right after it, and a tappable add button pinned to the right edge. ConstraintLayout references
 * place the image at the title's end, so it moves with the title's width. The two callbacks are
 * separate: onClick fires only from the image and onAddClick only from the add box, so with an
 * empty iconDescription onClick can never fire.
 */
package people

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import sdk.pendo.io.pendoTag
import resources.R
import theme.appFontFamily as defaultFontFamily

@Composable
fun HeadingInfoWithAddButton(
    title: String,
    modifier: Modifier = Modifier,
    iconDescription: String = "",
    onClick: () -> Unit = {},
    onAddClick: () -> Unit = {},
    testId: String
) {
    // This resource supplies the title's test tag, while testId tags the add button, so tests can
    // find each part on its own.
    val iconLabel = stringResource(id = R.string.heading_title_tag)
    ConstraintLayout(
        modifier = modifier
            .padding(start = 16.dp)
            .fillMaxWidth()
    ) {
        val (text, icon, addButton) = createRefs()

        Text(
            text = title,
            modifier = Modifier
                .semantics { testTag = iconLabel }
                .constrainAs(text) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                },
            style = TextStyle(
                color = colorResource(id = R.color.heading_text_color),
                fontSize = 30.sp,
                fontFamily = defaultFontFamily,
                fontWeight = FontWeight.Bold
            )
        )

        // Whether iconDescription is empty is the only switch for the image, and the same text
        // serves as its content description and pendoTag value.
        if (iconDescription.isNotEmpty())
            // Padding comes after the width, so the 10dp gap is taken from inside the 26dp width,
            // leaving 16dp for the picture. indication = null means taps show no ripple.
            Image(
                painter = painterResource(id = R.drawable.heading_icon),
                contentDescription = iconDescription,
                modifier = Modifier
                    .height(38.dp)
                    .width(26.dp)
                    .padding(
                        start = 10.dp
                    )
                    .pendoTag(iconDescription)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClick
                    )
                    .constrainAs(icon) {
                        start.linkTo(text.end, 0.dp)
                        // The image is aligned to the parent's top rather than centred like the
                        // title.
                        top.linkTo(parent.top, 0.dp)
                    }

            )

        // A minimum of 58dp in each direction gives a touch area larger than the drawn icon, and
        // this box keeps the default click indication.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .clickable(onClick = onAddClick)
                .constrainAs(addButton) {
                    end.linkTo(parent.end)
                    centerVerticallyTo(parent)
                }
                .semantics { testTag = testId }
        ) {
            // Padding is applied before the size, so the icon draws at 30dp inside an 8dp margin,
            // 46dp in all, centred in the 58dp box.
            Icon(
                painter = painterResource(id = R.drawable.add_icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(8.dp)
                    .width(30.dp)
                    .height(30.dp)
                    .semantics {
                        testTag = testId
                    }
            )
        }

    }
}
