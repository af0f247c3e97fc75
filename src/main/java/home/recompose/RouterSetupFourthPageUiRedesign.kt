/*
 * Renders one scrollable router setup page whose image comes from the caller, while its heading
 * and three instruction texts come from fixed string resources. ConnectEthernetContent stacks,
 * from top to bottom, a section header with a thin divider, a 20 dp gap, a full-width image 230 dp
 * tall, three list items that share one leading icon and the theme's primary text tint, and a 32
 * dp gap at the end. The only remembered state is the scroll position, so the page redraws with
 * new content only when imageResId, the theme colours or the string resources change.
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
import app.resources.ResourceIds2
import app.theme.LocalAppColors
import avatars.IconStyle

/**
 * Router setup page: a heading, the ethernet cable image and three instruction items.
 */
@Composable
fun ConnectEthernetContent(imageResId: Int) {
    // This 12 dp value does two jobs: it insets the image row on both sides and it sets the gap
    // above the first instruction item. Changing it moves both.
    val paddingHorizontal = 12.dp
    // Sets the gap between the section header and the image.
    val sectionHeight = 20.dp
    // Every Row passes this zero value to spacedBy. Each Row holds a single child, so the spacing
    // between children never applies and only the CenterHorizontally part of spacedBy has any
    // effect.
    val sectionSpacing = 0.dp

    // The Box paints the theme background across the full width. Its height follows the Column, so
    // the colour ends where the content ends unless the caller constrains the height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalAppColors.current.background),
        contentAlignment = Alignment.TopStart
    ) {
        // verticalScroll lets the stacked content run taller than the screen. rememberScrollState
        // keeps the offset across recompositions, but the offset resets if this composable leaves
        // the composition.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Page heading
            SectionHeader(
                title = stringResource(ResourceIds2.resIdUpperW),
                dividerStyle = DividerType.THIN
            )

            // Adds a gap below the header, derived from sectionHeight.
            Spacer(modifier = Modifier.height(sectionHeight))

            // Connect ethernet cable image - Row 2
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingHorizontal),
                horizontalArrangement = Arrangement.spacedBy(sectionSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // imageResId goes straight to painterResource without any check, so an id that is
                // not a valid drawable fails here during composition. The image box is 230 dp
                // high, and its width is the full width minus 12 dp on each side; on a 360 dp wide
                // screen that is 336 dp.
                Image(
                    painter = painterResource(id = imageResId),
                    contentDescription = "Connect ethernet cable detail Image",
                    modifier = Modifier
                        .height(230.dp)
                        .fillMaxWidth()
                )
            }

            // Content section - Row 3 (first item)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingHorizontal),
                horizontalArrangement = Arrangement.spacedBy(sectionSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is resolved through stringResource on every recomposition, so it
                // follows locale changes. IconStyle.NONE is passed as the status.
                val itemText7 = ListData(
                    label = stringResource(ResourceIds2.resIdLowerT7),
                    status = IconStyle.NONE
                )
                // All three list items receive the same styling arguments and differ only in
                // listData. A style change therefore has to be copied to all three calls to keep
                // the list uniform.
                ListWithPadding(
                    listData = itemText7,
                    contentType = ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.leadingIconResId,
                    iconTint = LocalAppColors.current.primaryText,
                    captionMode = CaptionMode.FALSE
                )
            }

            // Content section - Row 4 (second item)
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(sectionSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The second item has the same structure as the first but no top padding, so it
                // sits directly under the first item.
                val itemTextX = ListData(
                    label = stringResource(ResourceIds2.resIdUpperX),
                    status = IconStyle.NONE
                )
                // Uses the same icon, tint and caption settings as the first item.
                ListWithPadding(
                    listData = itemTextX,
                    contentType = ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.leadingIconResId,
                    iconTint = LocalAppColors.current.primaryText,
                    captionMode = CaptionMode.FALSE
                )
            }

            // Content section - Row 5 (third item)
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(sectionSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The third item uses the same structure, with its label taken from resIdUpperY.
                val itemTextY = ListData(
                    label = stringResource(ResourceIds2.resIdUpperY),
                    status = IconStyle.NONE
                )
                // These are the last styled item's arguments, identical to the two calls above.
                ListWithPadding(
                    listData = itemTextY,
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
