/*
 * Draws a Material 3 slider with a custom ringed thumb and an 8 dp track, and keeps its own copy
 * of the position in remembered state. Each drag updates that state and then forwards the new
 * value. On release, the last stored value is reported. The colors of the thumb and the active
 * track depend on enabled and on a package-name check.
 */
package app.ui.slider

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BaseSingleSlider(
    value : Float,
    valueRange : ClosedFloatingPointRange<Float>,
    steps : Int,
    enabled: Boolean,
    onValueChange: (Float) -> Unit = {},
    onValueChangeFinished: (Float) -> Unit = {}
) {
    // The slider reads its position from this state, not directly from value. The value argument
    // only seeds the state when it is first remembered.
    val sliderHandler = remember {
        mutableFloatStateOf(value)
    }
    val context = LocalContext.current
    // True only when the running app's package name equals this one, ignoring case. It picks
    // smartHomeActive instead of brandActive for the thumb and active track.
    val modifier = if (context.packageName.equals("com.example.partnerapp", true)) true else false
    // Material's finished callback takes no argument, so onValueChangeFinished receives the value
    // stored by the latest onValueChange.
    Slider(
        value = sliderHandler.floatValue,
        onValueChange = {
            sliderHandler.floatValue = it
            onValueChange(sliderHandler.floatValue)
        },
        enabled = enabled,
        onValueChangeFinished = {
            onValueChangeFinished(sliderHandler.floatValue)
        },
        steps = steps,
        thumb = {
            val thumbColor = if (enabled) {
                // When enabled, the thumb uses the same active color as the track, so the two
                // always match.
                if (modifier) LocalAppColors.current.smartHomeActive else LocalAppColors.current.brandActive
            } else {
                LocalAppColors.current.thumbDisabled
            }

            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .border(width = 4.dp, color = LocalAppColors.current.sliderThumbBorder, shape = CircleShape),
                contentAlignment = Alignment.Center // Center the inner circle within the outer border
            ) {
                // A 25 dp filled disc centred in the 32 dp outer circle, which is drawn as a 4 dp
                // border ring.
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .background(thumbColor, CircleShape) // Set the background to make inner circle
                )
            }
        },
        track = { sliderState ->
            val activeColor = if (enabled) {
                if (modifier) LocalAppColors.current.smartHomeActive else LocalAppColors.current.brandActive
            } else {
                LocalAppColors.current.trackDisabled
            }

            val disabledActiveColor = if (enabled) {
                // When enabled, the inactive part of the track is brandActive at 20% alpha,
                // whatever the package check says.
                LocalAppColors.current.brandActive.copy(alpha = 0.2f)
            } else {
                LocalAppColors.current.disabledTick
            }

            SliderDefaults.Track(
                sliderState = sliderState,
                colors = SliderDefaults.colors(
                    activeTrackColor = activeColor,
                    inactiveTrackColor = disabledActiveColor,
                    activeTickColor = activeColor,
                    inactiveTickColor = Color.Transparent
                ),
                modifier = Modifier.height(8.dp),
                drawStopIndicator = null,
                thumbTrackGapSize = 0.dp
            )
        },
        valueRange = valueRange
    )
}
