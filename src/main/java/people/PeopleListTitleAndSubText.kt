/*
 * Shows a fixed title from string resources above a caller-supplied message in a full-width column
 * with 16dp side insets. Both lines share one medium-weight 16sp style in the app font family and
 * the title color.
 */
package people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.StringIds

@Composable
fun PeopleListTitleAndSubText(message: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // The title's 10dp bottom padding plus the message's 10dp top padding put 20dp between the
        // two lines.
        Text(
            text = stringResource(StringIds.title),
            modifier = Modifier
                .wrapContentWidth()
                .padding(bottom = 10.dp),
            style = TextStyle(
                color = colorResource(ColorIds.titleColor),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily(),
                lineHeight = 24.sp
            )
        )
        // The message is shown as given, with no line limit or truncation set here, so long text
        // wraps within the column's side insets.
        Text(
            text = message,
            modifier = Modifier
                .wrapContentWidth()
                .padding(top = 10.dp),
            style = TextStyle(
                color = colorResource(ColorIds.titleColor),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily(),
                lineHeight = 24.sp
            )
        )
    }
}
