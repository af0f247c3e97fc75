/*
 * Builds the full-width start-test button, whose content switches on ButtonState: Idle and Done
 * show a label from string resources with an icon through BandwidthImageText, while Running shows
 * the spinning BandwidthTestLoader next to a label supplied by the caller. The caller owns the
 * state, background color, click handler and test tag. This composable only reflects them and
 * forwards clicks.
 */
package app.ui.dividers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.testTag
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

/**
 * Composable: BandwidthRunTestBtn
 * Main action button for starting the test, showing different states and labels.
 */
@Composable
fun BandwidthRunTestBtn(
    startTestBtnBg: Color,
    buttonState: ButtonState,
    testId: String,
    onClick: () -> Unit,
    runningLabel: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val shape = RoundedCornerShape(size = 3.dp)

        Button(
            onClick = { onClick() },
            modifier = Modifier
                .height(44.dp)
                .fillMaxWidth()
                .semantics {
                    // The tag lets UI tests find this button by the testId passed in.
                    testTag = testId
                },
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = startTestBtnBg
            )
        ) {
            // Button content is laid out in a row, so the icon or loader, the spacer and the label
            // in each branch sit side by side.
            when (buttonState) {
                ButtonState.Idle -> {
                    BandwidthImageText(
                        label = stringResource(id = StringIds.runTestIdle),
                        drawableId = DrawableIds.runTestIdle
                    )
                }

                ButtonState.Running -> {
                    BandwidthTestLoader()
                    Spacer(modifier = Modifier.width(8.dp))
                    // Unlike the Idle and Done labels, this text comes from the caller rather than
                    // from a string resource. It is drawn at 18sp in a resource color and is cut
                    // off with an ellipsis when it is too long for the button.
                    Text(
                        text = runningLabel,
                        color = colorResource(id = ColorIds.runTestLabel),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                ButtonState.Done -> {
                    BandwidthImageText(
                        label = stringResource(id = StringIds.runTestDone),
                        drawableId = DrawableIds.runTestDone
                    )
                }

                else -> {}
            }
        }
    }
}
