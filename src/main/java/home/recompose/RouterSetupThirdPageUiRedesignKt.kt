/*
 * Draws one scrollable setup page built from a caller-supplied image and fixed string resources. A
 * themed full-width box holds a vertically scrolling column that stacks, top to bottom, a title
 * header, a 230dp image and three step list items, ending with a bottom spacer. Colours come from
 * LocalAppColors, read during composition. The function keeps no state of its own beyond the
 * remembered scroll position.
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

import app.button.SectionHeader
import divider.DividerType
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
 * The image argument is passed straight to painterResource, so it must be a resource id that
 * painterResource can load; every other input comes from theme colours or fixed resources.
 */
@Composable
fun RouterSetupThirdPageUiRedesign(image: Int) {
    // All three list items read this one value as their status, so changing it here changes every
    // row at once.
    val iconStyle = IconStyle.NONE
    Box(Modifier.fillMaxWidth().background(LocalAppColors.current.background)) {
        // rememberScrollState keeps the scroll offset across recompositions, so the header, the
        // 230dp image and the three rows can all be reached on short screens.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header is passed showDivider = false together with a divider style.
            SectionHeader(
                stringResource(ResourceIds2.thirdPageTitle),
                showDivider = false,
                dividerStyle = DividerType.THIN,
            )
            Spacer(Modifier.height(20.dp))
            // spacedBy(0.dp, CenterHorizontally) centres the row's children with no gap between
            // them; the image also fills the width inside the 12dp side padding.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The content description comes from a string resource, so screen readers announce
                // the image.
                Image(painterResource(image), stringResource(ResourceIds2.thirdPageImageDescription),
                modifier = Modifier.height(230.dp).fillMaxWidth(),
                )
            }
            // Only this first step row has top padding, giving 12dp between the image and the
            // list; the next two rows have none and sit directly under it.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each step uses the same icon resource, icon content type, caption mode and
                // primary-text tint, and differs only in its label.
                ListWithPadding(
                    ListData(
                        label = stringResource(ResourceIds2.thirdPageStepOne),
                        status = iconStyle,
                    ),
                    contentType = ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.iconSize,
                    iconTint =         LocalAppColors.current.primaryText,
                    captionMode = CaptionMode.FALSE,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ListWithPadding(
                    ListData(
                        label = stringResource(ResourceIds2.thirdPageStepTwo),
                        status = iconStyle,
                    ),
                    contentType = ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.iconSize,
                    iconTint =         LocalAppColors.current.primaryText,
                    captionMode = CaptionMode.FALSE,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ListWithPadding(
                    ListData(
                        label = stringResource(ResourceIds2.thirdPageStepThree),
                        status = iconStyle,
                    ),
                    contentType = ContentType2.ICON,
                    leadingType = ItemLeadingType.NONE,
                    iconRes = DrawableIds.iconSize,
                    iconTint =         LocalAppColors.current.primaryText,
                    captionMode = CaptionMode.FALSE,
                )
            }
            // The 32dp spacer leaves room below the last step at the end of the scroll.
            Spacer(Modifier.height(32.dp))
        }
    }
}
