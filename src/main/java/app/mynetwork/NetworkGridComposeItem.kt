/*
 * Draws one tappable grid cell: a 38dp icon above a centred label of up to three lines, stacked
 * from the top with 2dp gaps around the icon. The cell's size and placement come entirely from the
 * caller's modifier, and a click on any part of the cell runs onClick. The icon tint defaults to a
 * colour resource, but the caller can override it. The test tag sits on the label text, not on the
 * cell or the icon.
 */
package app.mynetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds
import ui.basic.AutoSizeText

@Composable
fun NetworkGridComposeItem(
    tint:Color = colorResource(id = ColorIds.gridIconTint),
    label:String,
    icon:Int,
    modifier: Modifier,
    testId:String,
    onClick: () -> Unit,
)
{
        // clickable is chained after the caller's modifier. So if that modifier includes padding,
        // the padding lies outside the tappable area.
        Column(
            modifier = modifier.clickable(onClick = onClick),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

             Spacer(Modifier.height(2.dp))

                // icon must be a drawable resource id for painterResource. contentDescription is
                // null, so screen readers get only the label text. The transparent circular
                // background draws nothing visible.
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier.width(38.dp).height(38.dp).background(Color.Transparent, CircleShape),
                    tint = tint
                )

                Spacer(Modifier.height(2.dp))

                // maxFontSize and the style's fontSize are both 14sp, and textAlign is set both
                // here and in the style. Changing one value without its pair lets the two
                // disagree.
                AutoSizeText(
                    text = label,
                    modifier = Modifier
                        .semantics {
                            testTag = testId
                        },
                    maxFontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 3,
                    style = TextStyle(
                        color = colorResource(id = ColorIds.gridLabelText),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Center
                    ),
                )
        }
    }
