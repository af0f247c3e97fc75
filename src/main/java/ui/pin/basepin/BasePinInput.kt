/*
 * Draws one PIN dot whose look follows a PinState. CustomPinInput picks theme colors for the
 * state, then paints a 20dp box with three stacked rounded borders, 1, 8 and 10 dp wide.
 * BasePinInput only looks up the test tag from a string resource and passes it on. CustomPinInput
 * sets that tag both as a pendo tag and as the semantics testTag.
 */
package ui.pin.basepin

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

@Composable
fun BasePinInput(
    pinState: PinState,
) = CustomPinInput(
    pinState = pinState,
    basePinTestId = stringResource(StringIds.basePinTestId)
)

@Composable
fun CustomPinInput(
    pinState: PinState,
    basePinTestId: String,
) {
    // These start as the theme defaults. The ENABLED branch never sets the inner color, so for
    // ENABLED it stays pinInnerCircle. The border call below then uses pinCircleColor in its place
    // anyway.
    var pinBackgroundColor: Color = LocalAppColors.current.pinBackground
    var pinCircleColor: Color = LocalAppColors.current.pinCircle
    var pinInnerCircleColor: Color = LocalAppColors.current.pinInnerCircle
    when (pinState) {
        PinState.ENABLED -> {
            pinBackgroundColor = LocalAppColors.current.pinBackground
            pinCircleColor = LocalAppColors.current.pinCircle
        }

        PinState.FOCUS -> {
            pinBackgroundColor = LocalAppColors.current.pinBackgroundFocus
            pinCircleColor = LocalAppColors.current.pinCircle
            pinInnerCircleColor = LocalAppColors.current.pinInnerCircleFocus
        }

        PinState.FILLED -> {
            pinBackgroundColor = LocalAppColors.current.pinBackground
            pinCircleColor = LocalAppColors.current.pinCircle
            // In FILLED the inner ring takes the background color instead of a separate
            // inner-circle color.
            pinInnerCircleColor = LocalAppColors.current.pinBackground
        }

        PinState.DISABLED -> {
            pinBackgroundColor = LocalAppColors.current.pinBackgroundDisabled
            pinCircleColor = LocalAppColors.current.pinCircleDisabled
            pinInnerCircleColor = LocalAppColors.current.pinInnerCircleDisabled
        }

        PinState.ERROR -> {
            pinBackgroundColor = LocalAppColors.current.pinBackgroundError
            pinCircleColor = LocalAppColors.current.pinCircleError
            pinInnerCircleColor = LocalAppColors.current.pinInnerCircleError
        }
    }

    // Each border is inset from the box edge. On a 20dp box, the 10dp border reaches the centre
    // and covers the whole dot. The 8dp and 1dp borders only cover bands nearer the rim.
    // RoundedCornerShape(20dp) is at least half the size, so every border is drawn as a circle.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Stacked borders draw the outer ring, the circle and the inner dot
        Box(
            modifier = Modifier
                .width(20.dp)
                .height(20.dp)
                .border(1.dp, pinBackgroundColor, RoundedCornerShape(20.dp))
                .border(8.dp, pinCircleColor, RoundedCornerShape(20.dp))
                .border(
                    10.dp,
                    if (pinState != PinState.ENABLED) pinInnerCircleColor else pinCircleColor,
                    RoundedCornerShape(20.dp)
                )
                .pendoTag(basePinTestId)
                .semantics { testTag = basePinTestId },
            contentAlignment = Alignment.Center
        ) {}
    }
}
