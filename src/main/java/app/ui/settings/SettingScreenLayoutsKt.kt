/*
 * A tappable settings navigation row with a fixed height of 70dp. A ConstraintLayout places a
 * label on the start side, a small trailing icon near the end, and a divider along the bottom
 * edge. A tap anywhere in the row calls `onClick`, and because `indication` is null no ripple or
 * press highlight is drawn. `testId` is exposed through semantics so UI tests can find the row.
 */
package app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun SettingScreenLayouts(label: String, testId: String, onClick: () -> Unit) {
    // `remember` keeps one interaction source across recompositions. `clickable` needs an
    // interaction source whenever an explicit indication is passed, as it is below.
    val interactionSource = remember { MutableInteractionSource() }

    ConstraintLayout(modifier = Modifier.height(70.dp)
        .clickable(interactionSource = interactionSource, indication = null) {
            onClick()
        }
        .semantics { testTag = testId }
        .fillMaxWidth()
    ) {
        // `createRefs` hands back references that are destructured in order. Each one is tied to a
        // child through `constrainAs`.
        val (labelRef, iconRef, dividerRef) = createRefs()

        Text(
            label,
            // The label fills the space between the start edge and the icon
            modifier = Modifier.constrainAs(labelRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start, 18.dp)
                bottom.linkTo(parent.bottom)
                end.linkTo(iconRef.start)
                // `fillToConstraints` makes the label's width equal the space from the 18dp start
                // margin to the icon's start. A long label is therefore measured within that space
                // and does not extend under the icon.
                width = Dimension.fillToConstraints
            },
            fontSize = 17.sp,
            color = colorResource(id = ColorIds.textPrimary),
            fontFamily = appFontFamily(),
            fontWeight = FontWeight.Normal,
        )

        // The icon is decorative, since its content description is null. It is 16dp square,
        // centred vertically by its top and bottom links, and placed 20dp in from the end.
        Icon(
            painter = painterResource(id = DrawableIds.settingItemIcon),
            contentDescription = null,
            tint = colorResource(id = ColorIds.iconTint),
            modifier = Modifier.size(16.dp).constrainAs(iconRef) {
                top.linkTo(parent.top)
                end.linkTo(parent.end, 20.dp)
                bottom.linkTo(parent.bottom)

            },
        )

        // The divider is linked only to the parent's start and bottom. It therefore sits flush at
        // the bottom edge of the 70dp row, below the label and icon.
        Divider(
            color = colorResource(ColorIds.divider),
            modifier = Modifier.fillMaxWidth().width(1.dp).constrainAs(dividerRef) {
                start.linkTo(parent.start, 0.dp)
                bottom.linkTo(parent.bottom)

            }
        )
    }
}
