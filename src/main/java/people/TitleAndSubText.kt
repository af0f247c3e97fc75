/*
 * A two-level heading block inside a padded column.
 */
package people

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A title with, when given, the text below it. */
@Composable
fun TitleAndSubText(title: String, subText: String = "") {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        // With the default empty subText there is no second line and no 4 dp gap; a string of
        // spaces is not empty, so it is still drawn.
        if (subText.isNotEmpty()) {
            Text(text = subText, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
