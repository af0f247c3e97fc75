/*
 * Draws a white, full-width header 40dp tall with a 20dp back icon pinned to its start edge.
 * Tapping the icon calls `onBackClick`, which by default does nothing. The caller supplies
 * `testBackBtnId`, which becomes the icon's test tag so UI tests can locate it.
 */
package mynetwork.equipment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.res.dimens.DrawableIds

@Composable
fun EquipmentHeader(
    modifier: Modifier = Modifier,
    testBackBtnId: String,
    onBackClick: () -> Unit = {}
) {
    ConstraintLayout(
        modifier = modifier
            .background(Color.White)
            .height(40.dp)
            .fillMaxWidth(),
    ) {
        val (
            image,
        )
            = createRefs()
        Image(
            painter = painterResource(DrawableIds.backIcon),
            contentDescription = null,
            modifier = Modifier
                .height(20.dp)
                .width(20.dp)
                .clickable { onBackClick() }
                .constrainAs(image) {
                    start.linkTo(parent.start)
                    // Linking both top and bottom to the parent centres the icon vertically: (40 −
                    // 20) / 2 = 10dp above and below.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .semantics { testTag = testBackBtnId },
        )
    }
}
