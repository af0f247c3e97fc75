/*
 * Draws a full-width, bordered action button with a share icon followed by a bold label, both
 * tinted in the caller's color. Tapping anywhere in the box runs onClick with no ripple or press
 * highlight. testButtonId becomes the node's test tag so UI tests can find and click it.
 */
package app.mynetwork

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily

/**
 * color drives the border, the icon tint and the label text together, so one argument restyles the
 * whole button. label is shown exactly as passed in.
 */
@Composable
fun shareNetworkButton(
    color: Color,
    label: String,
    testButtonId: String,
    onClick: () -> Unit,
) {
    // Remembered so the same source survives recomposition. It is passed to clickable with
    // indication = null, so taps register without any visual press effect.
    val interactionSource = remember { MutableInteractionSource() }
    // 外框、圓角裁切、點擊（無漣漪效果）與測試標籤
    val buttonModifier = Modifier
        .heightIn(min = 50.dp)
        .fillMaxWidth()
        .border(1.dp, color, RoundedCornerShape(3.dp))
        .clip(RoundedCornerShape(3.dp))
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
        .semantics { testTag = testButtonId }

    // The Box is at least 50dp tall and fills the width, so the whole bordered area, not just the
    // icon and label, is the tap target. The row inside it stays centred.
    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.Center
    ) {
        // spacedBy(0.dp) adds no gap between the children, so the only space between icon and
        // label is the start padding on the Text.
        Row(horizontalArrangement = Arrangement.spacedBy(0.dp), verticalAlignment = Alignment.CenterVertically) { // 圖案與文字間留10dp間距
            // The icon is decorative, with a null contentDescription. It is fixed at 20x20dp, and
            // tint replaces the drawable's own colours with color.
            Icon(
                painter = painterResource(id = R.drawable.ic_share_network),
                contentDescription = null,
                modifier = Modifier.width(20.dp).height(20.dp), // 圖案大小可根據需求調整
                tint = color
            )
            // The label is 17sp bold in appFontFamily and shares color with the border and icon,
            // so all three always match.
            Text(
                modifier = Modifier.padding(
                    start = 10.dp // 與圖案保留間距 10dp
                ),
                text = label,
                color = color, // 字體顏色
                fontSize = 17.sp, // 字體大小
                fontWeight = FontWeight.Bold, // 字體加粗
                fontFamily = appFontFamily // 字體樣式
            )
        }
    }
}
