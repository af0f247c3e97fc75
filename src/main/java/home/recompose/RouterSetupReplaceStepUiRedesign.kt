/*
 * Renders a scrollable router setup step built entirely from fixed resources: a section header
 * with a thin divider, a 20 dp gap, a full-width image 230 dp tall, one instruction list item and
 * a 32 dp gap at the end. It follows the same Box, Column and single-child Row layout as
 * ConnectEthernetContent. It differs in two ways: the image is not passed in, and the image row
 * has no horizontal padding.
 */
package home.recompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import divider.DividerType
import app.button.SectionHeader
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.res.dimens.DrawableIds
import app.resources.ResourceIds
import app.resources.ResourceIds2
import app.theme.LocalAppColors
import avatars.IconStyle

/**
 * Takes no arguments, so it redraws with new content only when the theme colours or the resources
 * change. The scroll position is its only remembered state.
 */
@Composable
fun UnplugContent() {
    // Used by each single-child Row, where only the centring part of spacedBy applies.
    val sectionSpacing = 0.dp
    // Sets the gap between the header and the image.
    val verticalSpacing = 20.dp

    // Fills the width with the theme background; the height follows the Column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalAppColors.current.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Scrolls the content when it runs taller than the screen. The offset survives
        // recomposition but resets if this composable leaves the composition.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Page heading
            SectionHeader(
                title = stringResource(ResourceIds2.resIdUpperD6),
                dividerStyle = DividerType.THIN
            )

            // Adds a 20 dp gap below the heading.
            Spacer(modifier = Modifier.height(verticalSpacing))

            // Unplug image - Row 2
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(sectionSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The drawable id comes from ResourceIds rather than ResourceIds2. The Row has no
                // horizontal padding, so the image box spans the whole width at a height of 230
                // dp.
                Image(
                    painter = painterResource(id = ResourceIds.resIdOneSixteen),
                    contentDescription = "unplug detail Image",
                    modifier = Modifier
                        .height(230.dp)
                        .fillMaxWidth()
                )
            }

            // Content section - Row 3
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(sectionSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This Row sets a literal 12 dp top gap rather than using a named value. The label
                // resolves from resIdUpperC6 on each recomposition.
                val itemTextC6 = ListData(
                    label = stringResource(ResourceIds2.resIdUpperC6),
                    status = IconStyle.NONE
                )
                // Uses the leading icon and primary text tint from the theme; the icon and caption
                // settings match the other pages' instruction items.
                ListWithPadding(
                    listData = itemTextC6,
                    contentType = ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.leadingIconResId,
                    iconTint = LocalAppColors.current.primaryText,
                    captionMode = CaptionMode.FALSE
                )
            }

            // Bottom spacing
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
