/*
 * Two composables draw a labelled, single-line device input with a tappable icon at its end and a
 * divider underneath. Each keeps the field text in local state, filters every edit, stores the
 * result and passes it to onValueChange. In MAC mode, the first stores up to 12 bare hex digits
 * and displays them through PhoneNumberTransformation. The second stores the digits as
 * colon-separated pairs and ignores any edit that would go past 12 digits. Outside MAC mode, both
 * keep only letters, digits and whitespace.
 */
package onboard2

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
import androidx.compose.material3.Divider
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun DeviceInputFields(
    label: String,
    isMacAddress: Boolean,
    initialValue: String = "",
    hint: String = "",
    onImageClick: () -> Unit,
    onValueChange: (String) -> Unit = {}
) {
    // Keying remember on initialValue keeps the typed text across recompositions but resets it to
    // the new initialValue whenever the caller passes a different one.
    var mac by remember(initialValue) { mutableStateOf(initialValue) }
    // Matches exactly one character that is a hex digit or a colon, so it is applied per character
    // rather than to the whole input.
    val nonAllowedRegex = Regex("[0123456789abcdefABCDEF:]")
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        deviceLabel(label)
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.background(Color.Transparent),
            ) {
                // The same colour resource is read again below to tint the icon, so the text and
                // the icon change colour together.
                val textColour = colorResource(ColorIds.inputText)
                BasicTextField(
                    value = mac,
                    onValueChange = { input ->
                        if (isMacAddress) {
                            // Colons are stripped first, so separators from a paste are dropped,
                            // for example "AB:cd:1g" becomes "ABcd1" and the non-hex g is removed.
                            // Letter case is kept as typed.
                            val filtered = input
                                .replace(":", "")
                                .filter { nonAllowedRegex.matches(it.toString()) }

                            // Keep at most 12 hex digits
                            if (filtered.length <= 12) {
                                mac = filtered
                            } else {
                                // A paste of 14 digits such as "0123456789ABCD" is cut to its
                                // first 12, "0123456789AB", so the field never holds more than 12
                                // characters in this mode.
                                mac = filtered.substring(0, 12)
                            }
                        } else {
                            // Punctuation is removed but spaces stay, so "Room 1-A!" is stored as
                            // "Room 1A".
                            mac = input.filter { it.isLetterOrDigit() || it.isWhitespace() }
                        }
                        onValueChange(mac)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 25.dp),
                    textStyle = TextStyle(
                        color = textColour,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Thin
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true,
                    visualTransformation = PhoneNumberTransformation(),
                    cursorBrush = SolidColor(Color.Black),
                    decorationBox = { innerTextField -> innerTextField() }
                )

                // The icon sits at the end of the Box and overlaps the field's 25 dp end padding.
                // Its 22 dp size fits inside that padding, so it does not cover the text.
                Image(
                    painter = painterResource(DrawableIds.inputAction),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .clickable {
                            // Tapping the icon only fires the callback. It does not change or
                            // clear the field's text.
                            onImageClick.invoke()
                        },
                    colorFilter = ColorFilter.tint(
                        colorResource(ColorIds.inputText)
                    ),
                )
            }
        }
        Spacer(modifier = Modifier.height(5.dp))
        // The divider runs the full width of the Column and acts as the field's underline, since
        // decorationBox adds no border.
        Divider(thickness = 1.dp, color = colorResource(ColorIds.divider))
    }
}

@Composable
fun DeviceInputFields2(
    label: String,
    isMacAddress: Boolean,
    initialValue: String = "",
    hint: String = "",
    onImageClick: () -> Unit,
    onValueChange: (String) -> Unit = {}
) {
    // The state is handled as in DeviceInputFields, but here the stored value, and so the one sent
    // to onValueChange, includes the colons.
    var mac by remember(initialValue) { mutableStateOf(initialValue) }
    val nonAllowedRegex = Regex("[0123456789abcdefABCDEF:]")
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        deviceLabel(label)
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.background(Color.Transparent),
            ) {
                val textColour = colorResource(ColorIds.inputText)
                BasicTextField(
                    value = mac,
                    onValueChange = { input ->
                        if (isMacAddress) {
                            // The stored text already has colons, so each edit removes them and
                            // rebuilds the pairs. For example, typing "c" after "a1:b2" gives
                            // "a1b2c" and then "a1:b2:c".
                            val filtered = input
                                .replace(":", "")
                                .filter { nonAllowedRegex.matches(it.toString()) }

                            // Input beyond 12 hex digits is ignored; the rest is grouped in pairs
                            if (filtered.length <= 12) {
                                // Six digits "a1b2c3" become "a1:b2:c3", and an odd count leaves a
                                // single trailing digit. On a 13th digit, mac keeps its old value,
                                // and onValueChange below still receives that old value.
                                mac = filtered.chunked(2).joinToString(":")
                            }
                        } else {
                            // Outside MAC mode, no colons are inserted. Any colon typed here is
                            // removed by the letter, digit and whitespace filter.
                            mac = input.filter { it.isLetterOrDigit() || it.isWhitespace() }
                        }
                        onValueChange(mac)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 25.dp),
                    textStyle = TextStyle(
                        color = textColour,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Thin
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(Color.Black),
                    decorationBox = { innerTextField -> innerTextField() }
                )

                // No visualTransformation is set in this version, so the colon-grouped text shows
                // exactly as stored.
                Image(
                    painter = painterResource(DrawableIds.inputAction),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .clickable {
                            // The click does nothing except call the callback, as in the first
                            // composable.
                            onImageClick.invoke()
                        },
                    colorFilter = ColorFilter.tint(
                        colorResource(ColorIds.inputText)
                    ),
                )
            }
        }
        Spacer(modifier = Modifier.height(5.dp))
        // This divider is styled the same as in the first composable, so both variants look alike
        // below the text.
        Divider(thickness = 1.dp, color = colorResource(ColorIds.divider))
    }
}
