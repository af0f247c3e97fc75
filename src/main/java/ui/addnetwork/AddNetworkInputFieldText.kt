/*
 * Renders a field caption with the same colour, 15sp size, normal weight and font as the caption
 * drawn by AddNetworkDropDownMenu, so input fields and dropdowns share one label style.
 */
package ui.addnetwork

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import toolkit.R

@Composable
fun AddNetworkInputFieldText(
    label: String
) {
    Text(
        text = label,
        style = TextStyle(
            color = colorResource(R.color.label_text),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily()
        ),
    )
}
