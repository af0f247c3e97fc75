/*
 * Renders a labelled, single-line password input whose masking the user can toggle with an eye
 * icon. The displayed text comes only from the caller's text argument, and each edit is only
 * handed out through onValueChange. The caller must therefore store the new value and pass it back
 * in for typing to appear. Visibility is local remembered state that drives both the field's
 * visual transformation and the icon. A divider underlines the field only while it is enabled.
 */
package ui.addnetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.HorizontalDivider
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
import theme.appFontFamily as defaultFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun PasswordTextField(
    label: String,
    text: String = "",
    enabled: Boolean = true,
    onValueChange: (String) -> Unit = {},
    testTag: String = "",
    visibilityTag: String = "",
) {
    var textState by remember { mutableStateOf(text) }
    // Starts false, so the password is masked on first composition. remember keeps the toggle
    // across recompositions, but it resets to masked if this composable leaves the composition.
    var passwordVisible by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AddNetworkInputFieldText(label)
        Spacer(modifier = Modifier.height(15.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Box lets the toggle icon overlay the text field's right edge through
            // align(Alignment.CenterEnd) instead of being laid out beside it in the Row.
            Box(
                modifier = Modifier.background(Color.Transparent),
            ) {
                // The 25dp end padding reserves room under the 22dp icon so typed characters do
                // not run beneath it. The field uses a password keyboard with a Done action, and
                // its decorationBox draws the bare inner field with no placeholder or border.
                BasicTextField(
                    value = text,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            // Exposes the caller's tag on the text node so UI tests can locate the
                            // input.
                            this.testTag = testTag
                        }
                        .padding(end = 25.dp),
                    enabled = enabled,
                    textStyle = TextStyle(
                        color = colorResource(id = ColorIds.textFieldText),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = defaultFontFamily(),
                    ),
                    keyboardOptions =
                        KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done,
                        ),
                    visualTransformation =
                        if (passwordVisible) {
                            // Visible means the raw characters are drawn. Otherwise
                            // PasswordVisualTransformation draws each character as a mask, while
                            // the value reported through onValueChange stays unmasked.
                            VisualTransformation.None
                        } else {
                            PasswordVisualTransformation()
                        },
                    singleLine = true,
                    cursorBrush = SolidColor(Color.Black),
                    decorationBox = { innerTextField -> innerTextField() },
                )
                // The icon shows the action a tap would perform: while the password is visible it
                // shows the hide icon and "Hide password", and the show variants otherwise.
                // Clicking flips passwordVisible, which recomposes both this image and the field's
                // transformation.
                Image(
                    painter =
                        painterResource(
                            if (passwordVisible) {
                                DrawableIds.hidePasswordIcon
                            } else {
                                DrawableIds.showPasswordIcon
                            },
                        ),
                    contentDescription = if (passwordVisible) "Hide password" else "Show password",
                    modifier =
                        Modifier
                            .align(Alignment.CenterEnd)
                            .size(22.dp)
                            .semantics {
                                // A separate tag on the toggle lets tests tap it independently of
                                // the text field.
                                this.testTag = visibilityTag
                            }
                            .clickable { passwordVisible = !passwordVisible },
                    colorFilter = ColorFilter.tint(Color.Black),
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Only enabled fields get the 1dp underline, so a disabled field ends with the 10dp spacer
        // and no line.
        if (enabled) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = ColorIds.dividerLine),
                thickness = 1.dp,
            )
        }
    }
}
