/*
 * Renders a labeled single-line text input with white text, cursor and indicator lines on a
 * transparent background, with selection highlighted using a color resource. The composable keeps
 * no state: the caller passes the current text and gets each edit through the callback, so it must
 * pass the new text back in for typing to show.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * With the default empty value and no-op callback, the field always shows empty text, because
 * nothing ever updates value.
 */
@Composable
fun BasicTextInput(
    label: String,
    value: String = "",
    testId: String,
    onValueChange: (String) -> Unit = {}
) {
    // The 80dp minimum height keeps the label and field block at least that tall, so rows of these
    // inputs line up even when the content is shorter.
    Column(
      modifier = Modifier.heightIn(min = 80.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
  ) {
      InputLabel(label)
      // The box supplies maxWidth for the field's required width, and clipToBounds cuts off
      // whatever part of the wider field reaches past the box's edges.
      BoxWithConstraints( Modifier.clipToBounds()) {
          // The testTag in semantics lets UI tests find this field by testId.
          TextField(
              value = value,
              onValueChange = { onValueChange(it) },
              textStyle = TextStyle(
                  color = Color.White,
                  fontSize = 16.sp,
                  fontFamily = appFontFamily()
              ),
              // Widened by 16dp and shifted left by 8dp to cancel the field's inner horizontal padding
              modifier = Modifier
                  .heightIn(min = 35.dp)
                  .requiredWidth(this.maxWidth + 16.dp)
                  .offset(x = (-8).dp)
                  .padding(bottom = 5.dp)
                  .semantics { testTag = testId }
                  .background(color = Color.Transparent),
              singleLine = true,
              colors = TextFieldDefaults.colors(
                  focusedContainerColor = Color.Transparent,
                  unfocusedContainerColor = Color.Transparent,
                  disabledContainerColor = Color.Transparent,
                  cursorColor = Color.White,
                  selectionColors = TextSelectionColors(
                      Color.White,
                      colorResource(R.color.blue)
                  ),
                  focusedIndicatorColor = Color.White,
                  unfocusedIndicatorColor = Color.White
              ),
          )
      }
  }
}
