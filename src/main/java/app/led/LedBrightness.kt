/*
 * Shows a screen where the user picks an LED brightness on a 0 to 10 slider and sees it as a
 * percentage. The brightness lives in one remembered float state. The slider writes to it on every
 * drag movement through setBrightnessValue. The slider and the percentage label both read it
 * through getBrightnessValue, so they stay in step while dragging. The caller hears about the
 * value only when the slider interaction finishes, through onBrightnessChange, and gets the raw 0
 * to 10 value rather than the percentage. A header with a back action sits in the top bar, and the
 * body stacks a button row, a label, the slider, the percentage text and a divider.
 */
package app.led

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import androidx.compose.material3.Divider
import theme.appFontFamily as fontFamily
import ui.basic.headerLayout
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * The opt-in is needed for the experimental Material3 APIs this composable uses.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LedBrightness(
    sliderColor: Color,
    testIdBackBtn: String,
    onBackClick: () -> Unit = {},
    initialBrightness: Float, // Initial value (range 0-10)
    onBrightnessChange: (Float) -> Unit = {} // Called with the brightness when the slider is released
) {
    
    // remember has no keys, so initialBrightness is read only on first composition; a different
    // initialBrightness passed on a later recomposition does not move the slider, and the user's
    // position survives recompositions.
    val brightness = remember { mutableFloatStateOf(initialBrightness) }

    // The system bar insets keep the whole scaffold clear of the status and navigation bars, and
    // innerPadding below then pushes the body under the header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                hasIcon = false,
                title = stringResource(StringIds.led_brightness_title),
                titleId = "",
                onClick = onBackClick
            )
        },
        containerColor = Color.White,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            // This column fills the white box and paints the app background colour over it, so the
            // white shows only if the column's background colour is transparent.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(ColorIds.background)),
                verticalArrangement = Arrangement.Top
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 58.dp)
                        .background(colorResource(ColorIds.background))
                ) {
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 58.dp,minHeight = 58.dp)
                            .background(colorResource(ColorIds.background))
                    ) {
                        ButtonItem(
                            title = stringResource(StringIds.led_button_label),
                            modifier = Modifier.padding(start = 0.dp),
                            testId = "",
                            onClick = {

                                      },
                        )

                    }
                }
                // On an otherwise empty Spacer, the top padding becomes its height, giving a 10dp
                // gap between the button row and the label.
                Spacer(Modifier.padding(top = 10.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp)
                        .background(colorResource(ColorIds.background)),
                ) {
                    Text(
                        text = stringResource(StringIds.led_brightness_label),
                        style = TextStyle(
                            color=colorResource(ColorIds.text_primary),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily(),
                        )
                    )

                }
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 50.dp)
                        .background(colorResource(ColorIds.background)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The end padding of 15dp keeps the slider's right edge inside the screen
                    // edge, roughly lining it up with the percentage text below.
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 18.dp,minHeight = 10.dp)
                            .padding(start = 5.dp, end = 15.dp),
                    ) {
                        // The thumb slot is empty, so the only visual cue is the coloured active
                        // track. With no stop indicator and a zero thumb gap, the active track
                        // runs unbroken from 0 up to the current value. onValueChange updates the
                        // state on every movement, which redraws the track and the percentage.
                        // onValueChangeFinished reads the same state, so the callback gets the
                        // last value the slider reported.
                        Slider(
                            value = getBrightnessValue(brightness),
                            onValueChange = {
                                setBrightnessValue( brightness,it)
                            },
                            modifier = Modifier
                                .defaultMinSize(minWidth = 18.dp,minHeight = 5.dp),
                            onValueChangeFinished = {
                                onBrightnessChange(( getBrightnessValue(brightness)))
                            },
                            steps = 9,
                            thumb = {},
                            track = { sliderState ->
                                SliderDefaults.Track(
                                    sliderState = sliderState,
                                    modifier = Modifier.height(7.dp),
                                    colors = SliderDefaults.colors(
                                        activeTrackColor = sliderColor,
                                        activeTickColor = sliderColor,
                                        inactiveTickColor = colorResource(ColorIds.slider_inactive),
                                        inactiveTrackColor = colorResource(ColorIds.slider_inactive)
                                    ),
                                    drawStopIndicator = null,
                                    thumbTrackGapSize = 0.dp
                                )
                            },
                            // Range: 0f to 10f, one position a whole value (9 steps between the ends)
                            valueRange = 0f..10f
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp)
                ) {
                    // toInt drops any fraction before multiplying by 10, so a value of 7f shows
                    // "70%", 10f shows "100%" and 0f shows "0%".
                    Text(
                        text = "${ ( getBrightnessValue(brightness)).toInt()*10 }%",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 25.dp),
                        style = TextStyle(
                            color=colorResource(ColorIds.text_primary),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily(),
                        )
                    )
                }
                // A 15dp gap and a divider close the brightness section at the bottom of the
                // column.
                Spacer(Modifier.padding(top = 15.dp))
                Divider()
            }


        }
    }

}
/**
 * Reading floatValue during composition subscribes the calling scope, so every write from the
 * slider recomposes the slider and the percentage text.
 */
private fun getBrightnessValue(brightness: MutableFloatState) = brightness.floatValue

/**
 * This is the only place that writes the brightness state; it stores the value as the slider gives
 * it, with no clamping or rounding of its own.
 */
private fun setBrightnessValue(brightness: MutableFloatState, value: Float) {
    brightness.floatValue = value
}
