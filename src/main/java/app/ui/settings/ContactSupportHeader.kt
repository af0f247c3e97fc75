/*
 * Lays out a screen header with a large bold title and, only when a subtitle is given, a small
 * clickable icon to the title's right. ConstraintLayout places both, the subtitle is never drawn
 * as text but becomes the icon's accessibility description, and onClick fires only from the icon.
 */
package app.ui.settings

import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import theme.appFontFamily

@Composable
fun ContactSupportHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String = "",
    testId: String,
    onClick: () -> Unit = {}
) {

    ConstraintLayout(
        modifier = modifier
            .padding(start = 16.dp)
            .fillMaxWidth()
    ) {
        val (titleRef, iconRef) = createRefs()

        // The test tag goes on the title only, not on the icon or the surrounding layout.
        Text(
            text = title,
            modifier = Modifier
                .semantics {
                    testTag = testId
                }
                .constrainAs(titleRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
            style = TextStyle(
                color = colorResource(ColorIds.headerTitle),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        )
        // With the default empty subtitle no icon is composed, so onClick can never fire.
        if (subtitle.isNotEmpty()) {
            // Remembered inside this branch, so it is created when the icon appears and dropped
            // when the subtitle becomes empty.
            val interactionSource = remember { MutableInteractionSource() }
            Image(
                painter = painterResource(id = DrawableIds.headerActionIcon),
                contentDescription = subtitle,
                modifier = Modifier
                    .height(16.dp)
                    .width(16.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { onClick() }
                   .constrainAs(iconRef) {

                    // The icon sits 10dp after the title's end and a fixed 22dp below the parent's
                    // top rather than centred on the title, so changing the title's font size
                    // would leave it out of line.
                    start.linkTo(titleRef.end, margin = 10.dp)
                    top.linkTo(parent.top, margin = 22.dp)
                }

            )
        }

    }
}
