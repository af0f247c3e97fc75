/*
 * Renders a two-line text block for a router entry: the router's title in a fixed resource colour,
 * then its subtitle in the colour the caller passes, then a full-width divider. Spacers of 15, 3
 * and 14 dp set the vertical spacing. Both texts share the same 16 dp side padding, so they line
 * up.
 */
package app.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.RouterInfo
import resources.ColorIds
import theme.appFontFamily
import androidx.compose.material3.Divider

@Composable
fun SecurityDetailsListView(textColor: Color, routerInfo: RouterInfo) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        // The title colour comes from the colour resource and ignores textColor; only the subtitle
        // below follows the caller's colour.
        Text(
            text = routerInfo.title,
            modifier = Modifier
                .padding(horizontal = 16.dp),
            style = TextStyle(
                color = colorResource(id = ColorIds.titleText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
            ),
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = routerInfo.subtitle,
            modifier = Modifier
                .padding(horizontal = 16.dp),
            color = textColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily
        )
        Spacer(modifier = Modifier.height(14.dp))
        // The divider has no horizontal padding and spans the whole width, closing off this block.
        Divider(modifier = Modifier.fillMaxWidth())
    }
}
