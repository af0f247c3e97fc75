/*
 * Draws a labelled single-line password field with a trailing eye icon that switches the text
 * between masked and plain. The caller owns the text and gets each edit through onValueChange,
 * while the only local state is the visibility flag. Tapping the icon flips that flag, which
 * changes the icon drawable, its content description and the visual transformation together. The
 * field and the icon carry separate test tags so UI tests can find each one.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import ui.R

/**
 * With the defaults, value stays empty and edits go to a no-op, so typed text shows up only if the
 * caller feeds onValueChange back into value.
 */
@Composable
fun PasswordInputField(
    label: String,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    testId: String,
    eyeIconId: String,
) {
    // Starts false, so the text is masked. Because this uses remember rather than
    // rememberSaveable, the field returns to masked whenever it leaves and re-enters composition.
    var isVisible by remember { mutableStateOf(false) }
    // Remembered so the same source lives across recompositions. It is passed to clickable with a
    // null indication, so tapping the icon shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The 80dp minimum height keeps the label and field block the same height even when the field
    // is short.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.heightIn(min = 80.dp),
    ){
        InputLabel(label)
        // BoxWithConstraints supplies the maxWidth used for the field's width below. For example,
        // with a 300dp maxWidth the field is measured at 316dp, and clipToBounds stops the extra
        // width from drawing outside the box.
        BoxWithConstraints(modifier = Modifier.clipToBounds().padding(0.dp)) {
            // Each edit is forwarded to onValueChange unchanged. The transparent container colours
            // leave only the white indicator line visible, and KeyboardType.Password asks the
            // keyboard for its password layout.
            TextField(
                value,
                { onValueChange(it) },
                // Widened by 16.dp and shifted left by 8.dp to cancel the field's inner padding
                modifier =
                    Modifier
                        .heightIn(30.dp)
                        .requiredWidth(maxWidth + 16.dp)
                        .offset(x = -8.dp)
                        .padding(bottom = 5.dp)
                        .semantics { testTag = testId }
                        .background(Color.Transparent),
                readOnly = false,
                textStyle = TextStyle(color = Color.White, fontSize = 16.sp, fontFamily = appFontFamily()),
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = if (isVisible) R.drawable.visibilityOff else R.drawable.visibility),
                        contentDescription = if (isVisible) "Hide password" else "Show password",
                        modifier =
                            Modifier
                                .height(30.dp)
                                .width(22.dp)
                                .align(Alignment.CenterEnd)
                                .semantics { testTag = eyeIconId }
                                .clickable(interactionSource, null) { isVisible = !isVisible },
                        tint = Color.White,
                    )
                },
                isError = false,
                visualTransformation = if (isVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    cursorColor = Color.White,
                    selectionColors = TextSelectionColors(Color.White, colorResource(R.color.selection)),
                    focusedIndicatorColor = Color.White,
                    unfocusedIndicatorColor = Color.White,
                ),
            )
        }
    }
}
