/*
 * Renders a header for one RouterInfo: its title above its subtitle, each inset 16dp horizontally
 * and tagged for UI tests with the caller's ids, then a full-width divider.
 * EquipmentDetailsListView reads only the two strings from routerInfo and keeps no state of its
 * own.
 */
package app.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.RouterInfo
import theme.appFontFamily
import resources.ColorIds
import androidx.compose.material3.Divider

@Composable
internal fun EquipmentDetailsListView(
    routerInfo: RouterInfo, titleTestId: String,
    subTitleTestId: String
) {
    // The Column has no size modifier, so its width comes from its children; the Divider's
    // fillMaxWidth makes it take the full width the parent offers.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The gaps are 15dp above the title, 3dp between title and subtitle and 14dp before the
        // divider, 32dp in all around the two text lines.
        Spacer(modifier = Modifier.height(15.dp))
        // The title's color, size and weight are bundled in a TextStyle, while the subtitle passes
        // them as separate Text parameters. The subtitle is the larger at 17sp against 15sp.
        Text(
            text = routerInfo.title,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .semantics(mergeDescendants = false) { testTag = titleTestId },
            style = TextStyle(
                color = colorResource(id = ColorIds.detailsTitle),
                fontSize =  15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = appFontFamily
            )
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = routerInfo.subtitle,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .semantics(mergeDescendants = false) { testTag = subTitleTestId },
            color = colorResource(id = ColorIds.detailsSubtitle),
            fontSize =  17.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = appFontFamily
        )
        Spacer(modifier = Modifier.height(14.dp))
        Divider(
            modifier = Modifier.fillMaxWidth()
        )
    }
}
