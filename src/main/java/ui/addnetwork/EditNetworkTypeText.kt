/*
 * Draws a display-only field: a label, then a row with the value text at the left and a
 * network-type icon at the right, then a divider. The value, icon and divider are each drawn at
 * half opacity. Nothing here takes input. The value text carries a semantics test tag so UI tests
 * can find it by networkNameTestId.
 */
package ui.addnetwork

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * Composable function to display network type information.
 *
 * @param label The label text above the network name.
 * @param textValue The network name text.
 * @param networkNameTestId Test identifier for the network name text.
 */
@Composable
fun editNetworkTypeText(label: String, textValue: String, networkNameTestId: String) {
	// The Box fills the full width, which gives the inner Row the full width to spread across.
	Box(modifier = Modifier.fillMaxWidth()) {
		Column(verticalArrangement = Arrangement.Top) {
			AddNetworkInputFieldText(label)
			Spacer(modifier = Modifier.height(10.dp))

			// With full width and SpaceBetween, the text sits at the start and the icon at the
			// end, and the 20dp icon is centred vertically against the 17sp text.
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.SpaceBetween,
				verticalAlignment = Alignment.CenterVertically
			) {
				// The 0.5f alpha matches the icon and divider. The testTag is added through
				// semantics so tests can look up this text by networkNameTestId.
				Text(
					text = textValue,
					modifier = Modifier
						.padding(1.dp)
						.alpha(0.5f)
						.semantics { testTag = networkNameTestId },
					style = TextStyle(
						color = colorResource(R.color.active_text),
						fontSize = 17.sp,
						fontWeight = FontWeight.Normal,
						fontFamily = appFontFamily()
					)
				)
				// With contentDescription set to null, accessibility services treat the icon as
				// decorative and skip it.
				Icon(
					painter = painterResource(R.drawable.network_type_icon),
					contentDescription = null,
					modifier = Modifier
						.size(20.dp)
						.alpha(0.5f),
					tint = colorResource(R.color.primary_text)
				)
			}
			Spacer(modifier = Modifier.height(5.dp))
			// This divider sets its own 0.5f alpha because no parent here dims the whole column.
			Divider(
				modifier = Modifier
					.fillMaxWidth()
					.alpha(0.5f),
				thickness = 1.dp,
				color = colorResource(R.color.divider)
			)
		}
	}
}
