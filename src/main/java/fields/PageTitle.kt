package fields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Bold page title with an optional line below it; a tap on it calls onClick.
 */
@Composable
fun PageTitle(title: String, subtitle: String, onClick: () -> Unit) {
    Column(modifier = Modifier.clickable(onClick = onClick)) {
        Text(text = title, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = appFontFamily())
        if (subtitle.isNotEmpty()) Text(text = subtitle, fontSize = 15.sp, fontFamily = appFontFamily())
    }
}
