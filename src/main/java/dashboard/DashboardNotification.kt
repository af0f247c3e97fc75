/*
 * Draws a tappable bell icon and, only when `count` is positive, a small circular badge showing
 * that number over the bell. A ConstraintLayout positions the badge from the icon's own anchors,
 * so moving or resizing the icon moves the badge with it. `onClick` is attached to the icon Box
 * only, and the badge Box has no click handler of its own. The icon and the count text each get a
 * caller-supplied test tag. The badge fill defaults to a color resource, and callers can pass
 * their own.
 */
package dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun NotificationBellWithBadge(
    color: Color = colorResource(id = ColorIds.NOTIFICATION_BADGE),
    count: Int,
    notificationIconTestId: String,
    notificationCountTestId: String,
    onClick: () -> Unit
) {
    ConstraintLayout {
        // These references let the badge's constraints point at the icon's edges rather than at
        // the parent.
        val (icon, badge) = createRefs()

        Box(
            modifier = Modifier
                .clickable(onClick = onClick)
                .constrainAs(icon) {
                    centerTo(parent)
                }
                .semantics(mergeDescendants = false) {
                    testTag = notificationIconTestId
                }
        ) {
            // The 5dp top padding inside the 33dp height leaves the glyph 28dp of vertical space,
            // matching the 28dp width.
            Icon(
                painter = painterResource(id = DrawableIds.NOTIFICATION_BELL),
                contentDescription = "Notifications",
                modifier = Modifier
                    .height(33.dp)
                    .width(28.dp)
                    .padding(top = 5.dp)
            )
        }

        // A count of zero or below draws no badge at all. Larger numbers are not capped: 125 shows
        // as "125", and the badge widens because only its minimum size is fixed.
        if (count > 0) {
            // Modifier order matters here: the white border is drawn around the outer bounds, the
            // 1dp padding then shrinks the area, and the fill is drawn inside it. The result is a
            // visible white ring around the colored circle, at least 15dp across.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .sizeIn(minWidth = 15.dp, minHeight = 15.dp)
                    .border(
                        width = 1.dp,
                        color = Color.White,
                        shape = CircleShape
                    )
                    .padding(
                        top = 1.dp,
                        start = 1.dp,
                        end = 1.dp,
                        bottom = 1.dp
                    )
                    .background(
                        color = color,
                        shape = CircleShape
                    )
                    .constrainAs(badge) {
                        top.linkTo(icon.top)
                        // With both start and end linked, the badge is centred between the icon's
                        // start and 20dp before its end. For a 28dp icon that span is 8dp, so the
                        // badge centre sits about 4dp from the icon's start.
                        end.linkTo(icon.end, margin = 20.dp)
                        start.linkTo(icon.start)
                    }
            ) {
                // The 4dp side padding keeps multi-digit counts from touching the circle's edge.
                Text(
                    text = count.toString(),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 4.dp)
                        .semantics(mergeDescendants = false) {
                            testTag = notificationCountTestId
                        },
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
