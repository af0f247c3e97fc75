/*
 * Renders segments in list order on a rounded background, passing isActive to BaseSegments as
 * isCard. Scrollable rows scroll horizontally with 10dp side padding and compact segments;
 * otherwise each segment gets weight 1f, sharing the width equally.
 */
package segment

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import ui.segment.BaseSegments

@Composable
internal fun ControlSegment(
    segmentLabel: List<Segment>,
    scrollable: Boolean = false
){

    // Background comes before padding, so the 10dp side padding lies inside the rounded
    // background.
    Row(
        modifier = Modifier.then(
            if (scrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier
        ).background(color = LocalAppColors.current.segmentBackground, shape = RoundedCornerShape(32.dp)).padding(
            horizontal = if (scrollable) 10.dp else 0.dp, vertical =0.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ){
        // Passes the list index rather than any Segment field, so a callback shared by several
        // segments can tell which one was tapped.
        segmentLabel.forEachIndexed{ index, segment ->
           BaseSegments(
                isCard = segment.isActive,
                label = segment.label,
                modifier = if(scrollable) Modifier else  Modifier.weight(1f),
                onClick = {
                    segment.onClick(index)
                },
               compact = scrollable

            )
        }
    }
}
