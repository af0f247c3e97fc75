/*
 * Draws a labeled, single-line password input whose text is owned by the caller: the field shows
 * `value` and only reports edits through `onValueChange`. Whether the text is masked is a local
 * boolean. Tapping an eye image laid over the field's right end flips that boolean. Each flip
 * recomposes the field with a new visual transformation, icon and content description. Two private
 * extension functions read and write the boolean. Test tags on the field and on the icon let UI
 * tests find each one, and a divider closes the block beneath.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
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
internal fun NewPasswordInputField(
    value: String,
    label: String,
    testId: String,
    onValueChange: (String) -> Unit = {},
    eyeIconId: String
) {
    // Starts false, so the password is masked on first display. `remember` keeps the choice across
    // recompositions, but it resets once this composable leaves the composition.
    val isPasswordVisible = remember { mutableStateOf(false) }

    // Passed to `clickable` together with a null indication, so tapping the eye icon toggles
    // visibility without a ripple.
    val interactionSource = remember{ MutableInteractionSource()}

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            style = TextStyle(
                color = colorResource(ColorIds.fieldLabel),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        )
        Spacer(
            modifier = Modifier
                .height(5.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {


            Box(
                modifier = Modifier.background(color = Color.Transparent),
                contentAlignment = Alignment.TopStart
            ) {
                // The field is fully controlled: it displays only `value`. With the default no-op
                // `onValueChange`, typing has no visible effect unless the caller feeds new text
                // back. The 25dp end padding keeps text clear of the 22dp icon aligned at
                // `CenterEnd` in the same Box. The decoration box adds nothing around the inner
                // field.
                BasicTextField(
                    value = value,
                    onValueChange = { newText: String ->
                        onValueChange(newText)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 25.dp)
                        .semantics(mergeDescendants = false) {
                            // With `mergeDescendants = false`, this tag identifies only the text
                            // field node and is not merged with its children.
                            testTag = testId
                        },
                    textStyle = TextStyle(
                        color = colorResource(ColorIds.fieldText),
                        fontSize = 17.sp
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Default),
                    singleLine = true,
                    visualTransformation = if (isPasswordVisible.isPasswordVisible()) VisualTransformation.None else PasswordVisualTransformation(),
                    cursorBrush = SolidColor(colorResource(ColorIds.fieldText)),
                    decorationBox = { innerTextField -> innerTextField() }
                )

                // Eye icon toggles between masked and plain password text
                Image(
                    painter = if (isPasswordVisible.isPasswordVisible()) {
                        // While the text is plain, the image shows the "hide" drawable, so the
                        // icon pictures the action a tap will perform.
                        painterResource(DrawableIds.hidePassword)
                    } else {
                        // While the text is masked, the "show" drawable is displayed instead.
                        painterResource(DrawableIds.showPassword)
                    },
                    contentDescription = if (isPasswordVisible.isPasswordVisible()) "Hide password" else "Show password",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .semantics {
                            // Lets UI tests find the eye icon by eyeIconId.
                            testTag = eyeIconId
                        }
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Writing the inverted value into the MutableState triggers a
                            // recomposition. In it, the transformation, the painter and the
                            // content description all read the new value together. For example,
                            // masked (false) becomes plain (true), which switches to
                            // `VisualTransformation.None` and the hide icon.
                            isPasswordVisible.setPasswordVisible(passwordState = !isPasswordVisible.isPasswordVisible())
                        },
                    colorFilter = ColorFilter.tint(colorResource(ColorIds.fieldText))
                )

            }
        }


        // The 10dp gap separates the input row from the 1dp divider.
        Spacer(modifier = Modifier.height(10.dp))
        Divider(
            thickness = 1.dp,
            color = colorResource(ColorIds.fieldDivider)
        )
    }
}

/**
 * Reads the visibility flag. Because it reads `value` during composition, callers recompose
 * whenever the flag changes.
 */
private fun MutableState<Boolean>.isPasswordVisible(): Boolean = value

/**
 * Stores the new visibility flag, which schedules recomposition of every reader of this state.
 */
private fun MutableState<Boolean>.setPasswordVisible(passwordState: Boolean) {
    value = passwordState
}
