/*
 * Renders two string lists as side-by-side bulleted columns. Each list is flattened into one
 * multi-line Text, and both columns share the same 15sp medium style, bullet colour and font
 * family.
 */
package onboard2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.theme.AppDimens as Fonts

@Composable
fun bulletWithText(itemsLeft: List<String>, itemsRight: List<String>) {
    // joinToString puts the prefix only before the first item and the separator before each later
    // one, so ["A","B"] becomes "• A\n• B"; an empty list still yields a lone bullet.
    val text1 = itemsLeft.joinToString(separator = "\n\u2022 ", prefix = "\u2022 ")
    val text2 = itemsRight.joinToString(separator = "\n\u2022 ", prefix = "\u2022 ")

    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = text1,
            modifier = Modifier.weight(1f), // Equal width for both
            style = TextStyle(color = colorResource(ColorIds.bulletText), fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = Fonts.fontFamily),
            textAlign = TextAlign.Start
        )
        // Both columns carry weight 1f, so each gets half of the row width left over after this
        // 15dp gap.
        Spacer(modifier = Modifier.width(15.dp))

        Text(
            text = text2,
            modifier = Modifier.weight(1f), // Equal width for both
            style = TextStyle(color = colorResource(ColorIds.bulletText), fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = Fonts.fontFamily),
            textAlign = TextAlign.Start
        )
    }
}
