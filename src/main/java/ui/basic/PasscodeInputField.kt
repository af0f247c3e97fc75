/*
 * Renders a labelled, single-line passcode field with an eye icon that toggles masking, and an
 * underline below it. The typed text lives in local state seeded from value; each edit has its
 * spaces removed, is capped at six characters and, if accepted, is stored and passed to
 * onValueChange. A second state flag drives both the visual transformation and which icon is
 * drawn, so the mask and the icon change together. Colors are resolved from ColorIds resources.
 */
package ui.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun PasscodeInputField(
    value: String,
    label: String,
    testId: String,
    onValueChange: (String) -> Unit = EmptyInputCallback,
    eyeIconId: String
) {
    // Because remember has no key, this is seeded from value only on first composition; a
    // different value passed later does not replace what the field shows.
    var inputText by remember { mutableStateOf(value) }
    // Starts false, so the passcode is masked until the icon is tapped.
    var isPasswordShown by remember { mutableStateOf(false) }
    // Paired with indication = null on the icon's clickable, so tapping it shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    val fontColorId = ColorIds.labelText
    val inputTextColor = ColorIds.inputText

    val borderColorId = ColorIds.divider

    // A new PasswordVisualTransformation is built on each recomposition while masked; it changes
    // only what is drawn, never inputText.
    val visualTransformation = if (isPasswordShown) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }
    // The cursor uses the label color rather than the input text color.
    val cursorBrush = SolidColor(colorResource(fontColorId))
    // Draws the bare inner field with no extra border, padding or placeholder.
    val decorationBox = @Composable { innerTextField: @Composable () -> Unit ->
        innerTextField()
    }

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            style = TextStyle(
                color = colorResource(fontColorId),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        )

        Spacer(modifier = Modifier.height(5.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.background(Color.Transparent),
                contentAlignment = Alignment.Center
            ) {
                // The end padding of 25dp leaves room for the 22dp icon, which overlaps the
                // field's right edge inside the same Box.
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 25.dp)
                        .semantics { testTag = testId },
                    value = inputText,
                    onValueChange = { input ->
                        // Remove spaces from the input text
                        val newText = input.replace(" ", "")
                        // Accept the input only if it has a length of 6 or less
                        if (newText.length <= 6) {
                            // For example, typing "12 34 5" yields "12345" (5 characters), which
                            // is accepted; an edit that gives "1234567" is dropped, so the field
                            // keeps its previous text and the callback is not called.
                            inputText = newText
                            // With the default EmptyInputCallback the accepted text is kept only
                            // in local state.
                            onValueChange(newText)
                        }
                    },
                    textStyle = TextStyle(
                        color = colorResource(inputTextColor),
                        fontSize = 17.sp,
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                    ),
                    visualTransformation = visualTransformation,
                    cursorBrush = cursorBrush,
                    decorationBox = decorationBox,
                    singleLine = true,
                )

                // The icon shows the action a tap will take: hidePassword while the text is
                // visible, showPassword while it is masked.
                Image(
                    painter = if (isPasswordShown) {
                        painterResource(DrawableIds.hidePassword)
                    } else {
                        painterResource(DrawableIds.showPassword)
                    },
                    contentDescription = if (isPasswordShown) "Hide password" else "Show password",
                    modifier = Modifier
                        .align(alignment = Alignment.CenterEnd)
                        .size(22.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // Flipping this recomposes the field, switching the transformation and
                            // the icon together.
                            isPasswordShown = !isPasswordShown
                        }
                        .semantics { this.contentDescription = eyeIconId },
                    colorFilter = ColorFilter.tint(colorResource(inputTextColor))
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        // A 1dp line under the field, 10dp below the input row.
        Divider(color = colorResource(borderColorId), thickness = 1.dp)
    }
}
