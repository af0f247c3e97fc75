/*
 * Lays out a full-width caption above a single-line description, optionally marking the
 * description with a low-level icon at its trailing edge. Each text and the icon can carry its own
 * accessibility description, set through semantics rather than taken from the visible text.
 */
package ui.basic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun LabelWithInfo(
    label : String, description : String, level : String = "",
    labelDescription : String = "", descriptionDescription : String = "",
    iconDescription : String = ""
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 10.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // The label fills the full width, while the description below it is only as wide as its
        // own text.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { contentDescription = labelDescription },
            style = TextStyle(
                color = colorResource(id = ColorIds.label),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                textAlign = TextAlign.Start
            )
       )
        Spacer(modifier = Modifier.height(5.dp))
        // The Box is sized by the description text plus its paddings, so the icon aligned to
        // CenterEnd lands inside the space reserved on the text's right.
        Box(
                modifier = Modifier.padding(end = 10.dp),
               ) {
            // The 30dp end padding reserves room for the 15dp icon; a long description is cut to
            // one line ending in an ellipsis before that space, rather than running under the
            // icon.
            Text(
                text = description,
               modifier = Modifier
                   .padding(end = 30.dp)
                   .semantics { contentDescription = descriptionDescription },
                style = TextStyle(
                    color = colorResource(id = ColorIds.description),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Matched ignoring case, so "low" or "LOW" also show the icon; any other level,
            // including the default, shows none.
            if(level.equals("Low", ignoreCase = true)){
                // Unspecified tint keeps the drawable's own colors instead of applying the content
                // color.
                Icon(
                    painter = painterResource(id = DrawableIds.lowLevelIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(15.dp)
                        .align(Alignment.CenterEnd)
                        .semantics { contentDescription = iconDescription },
                    tint = Color.Unspecified)
            }
        }
    }
}
