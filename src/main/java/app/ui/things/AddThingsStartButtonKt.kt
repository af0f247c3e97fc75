/*
 * Draws a full-width, rounded, solid-colour button with a bold centred label, used to start adding
 * things. The caller supplies the colour, text, test tag, enabled flag and click handler.
 * Disabling the button both fades its background and stops clicks from reaching onClick.
 */
package app.ui.things

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import toolkit.R

@Composable
fun AddThingsStartButton(
  color: Color,
  label: String,
  testButtonId: String,
  enabled: Boolean,
  onClick: () -> Unit,
) {

  // Disabled buttons are drawn at half opacity
  val buttonColor = color.copy(alpha = if (enabled) 1.0f else 0.5f)




  // Remembered so the same interaction source survives recomposition instead of being recreated on
  // each redraw.
  val interactionSource = remember { MutableInteractionSource() }
  // Modifier order matters: clip comes before background so the fill takes the 3.dp rounded
  // corners, and the click area is the clipped box. With indication set to null, no ripple shows
  // on press. The test tag lets UI tests find the button by testButtonId.
  Box(
    modifier = Modifier
      .heightIn(min = 40.dp)
      .fillMaxWidth()
      .clip(RoundedCornerShape(3.dp))
      .background(color = buttonColor)
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = { onClick() }
      )
      .semantics { testTag = testButtonId },
    contentAlignment = Alignment.Center
  ) {
    // Holds a single Text, so the 0.dp spacing has no visible effect until more children are
    // added.
    Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(0.dp),
      modifier = Modifier,
    ) {
      // The 10.dp start padding shifts the centred label slightly right, and the text colour comes
      // from a resource rather than from the color argument.
      Text(
        text = label,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = appFontFamily,
        color = colorResource(R.color.button_text),
        modifier = Modifier.padding(start = 10.dp)
      )
    }
  }
}
