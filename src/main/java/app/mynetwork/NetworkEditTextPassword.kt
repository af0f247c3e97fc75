/*
 * Renders a labelled single-line password input whose text belongs to the caller: the current
 * value comes in as password, and each edit goes back out through onValueChange. Nothing is stored
 * here except that text. The only local state is passwordVisible, which a tap on the trailing icon
 * flips. On every recomposition that flag picks both the icon drawable and whether the characters
 * are masked. A label is drawn above the field and a 1dp divider below it, and offsets pull the
 * field and the divider into place. Test tags for the field and the icon come from testId and
 * eyeIcon.
 */
package app.mynetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardOptions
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
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun NetworkEditTextPassword(
    label: String,
    password: String,
    testId: String,
    eyeIcon: String,
    onValueChange: (String) -> Unit = {}
) {
    // remember keeps the flag across recompositions of this call, and the flag starts false, so
    // the text is masked when the field first enters composition.
    var passwordVisible by remember { mutableStateOf(false) }

        // Children stack top to bottom in this order: label, text field, divider line.
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The caller's label text is passed straight through and sits above the input.
            sharedNetworkInputLabel(
                label = label
            )

       // The default onValueChange does nothing, so if a caller omits it, typed characters are
       // dropped and the field keeps showing password. The offset moves only where the field is
       // drawn (16dp left, 3dp up), not the space it takes, so the label and divider do not move
       // with it.
       TextField(
                value = password,
                onValueChange = onValueChange,
                modifier = Modifier
                    .heightIn(min = 20.dp)
                    .offset(x = -(16).dp, y = -(3).dp)
                    .padding(bottom = 5.dp)
                    .fillMaxWidth()
                    .background(Color.Transparent)
                    .semantics {
                        // Tags the editable field itself so UI tests can find it by testId and
                        // type into it.
                        testTag = testId
                    },

                textStyle = TextStyle(
                    color = colorResource(id = ColorIds.inputText),
                    fontSize = 17.sp,
                    fontFamily = appFontFamily
                ),

                trailingIcon = {
                    val image = if (passwordVisible) {
                        // This drawable is shown while the plain text is visible, so the icon
                        // always matches the current masking state.
                        painterResource(id = DrawableIds.passwordShown)
                    } else {
                        // This drawable is shown while the text is masked, including on first
                        // display.
                        painterResource(id = DrawableIds.passwordHidden)
                    }

                    Icon(
                        painter = image,
                        contentDescription = null,
                        modifier = Modifier
                            .offset(x = (28).dp,y = -(3).dp)
                            .height(22.dp)
                            .width(22.dp)
                            .clickable {
                                // Only the icon is clickable, not the whole field. Flipping the
                                // flag recomposes this function, which swaps both the icon and the
                                // visualTransformation in one pass.
                                passwordVisible = !passwordVisible
                            }
                            .semantics {
                                // This tag is separate from testId, so tests can tap the eye icon
                                // to toggle visibility on its own.
                                testTag = eyeIcon
                            },
                        tint = colorResource(id = ColorIds.inputText)
                    )
                },

                visualTransformation = if (passwordVisible) {
                    // With None, the raw password is drawn as typed.
                    VisualTransformation.None
                } else {
                    // Masking changes only what is drawn. The value passed to onValueChange is
                    // always the unmasked text.
                    PasswordVisualTransformation()
                },

                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),

                singleLine = true,

                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,

                    cursorColor = Color.Black,

                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                )
            )

            // Horizontal divider line
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .offset(x = -(1).dp,y= -(22).dp )
                    .background(colorResource(id = ColorIds.divider))
            )
        }
    }
