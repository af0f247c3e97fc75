/*
 * Renders a scrollable detail page for a drawable that the caller supplies. The page stacks a
 * section header with a thin divider, the image and two icon rows, top to bottom in one column.
 * Only the drawable id comes in as a parameter. The captions, icon and colours come from fixed
 * resources and the current theme.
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
 * drawableId must name a drawable resource, because painterResource resolves it during
 * composition. An id that is not a valid drawable fails when the page composes.
 */
@Composable
fun SecondPageContent(drawableId: Int) {
    // The Box fills the width and paints the theme background behind the scrolling column. It does
    // not fill the height, so the colour covers only the content's own height.
    Box(
        Modifier
            .fillMaxWidth()
            .background(LocalAppColors.current.background)) {
        // rememberScrollState keeps the scroll offset across recompositions, so the page does not
        // jump back to the top when it recomposes.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

        // The header is indented differently, but it is inside the Column, so it scrolls with the
        // rest of the page.
        SectionHeader(
            stringResource(ResourceIds2.headerTitle),
            dividerStyle = DividerType.THIN
        )

        Spacer(Modifier.height(20.dp))


            // spacedBy with zero space and centre alignment centres the row's children
            // horizontally without adding gaps. The two list rows below use the same arrangement.
            Row(
                Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(0f.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                // Image scales with Fit by default, so the picture fits within the full width and
                // 230 dp of height and keeps its aspect ratio. The literal text is the
                // accessibility description, not a string resource.
                Image(
                    painterResource(drawableId),
                    "Placement detail Image",
                    modifier = Modifier
                        .height(230.dp)
                        .fillMaxWidth()
                )
            }

            Row(
                Modifier
                .fillMaxWidth()
                .padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(0f.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                // The two list rows share the icon, tint and flags and differ only in the caption
                // resource. Only this first row has a 12 dp top padding, which separates it from
                // the image.
                ListWithPadding(
                    ListData(
                        label = stringResource(ResourceIds2.firstItemCaption),
                        status = IconStyle.NONE
                    ),
                    ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.listItemIcon,
                    iconTint = LocalAppColors.current.iconTint,
                    captionMode = CaptionMode.FALSE,
                )
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    space = 0.dp,
                    alignment = Alignment.CenterHorizontally,
                ), verticalAlignment = Alignment.CenterVertically,
            ) {

                ListWithPadding(
                    ListData(
                        label = stringResource(ResourceIds2.secondItemCaption),
                        status = IconStyle.NONE
                    ),
                    ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.listItemIcon,
                    iconTint = LocalAppColors.current.iconTint,
                    captionMode = CaptionMode.FALSE,
                )

            }

             // Leaves 32 dp of space below the last row when the page is scrolled to the end.
             Spacer(Modifier.height(32.dp))

        }

    }

}
