/*
 * Shows LED brightness settings in a modal bottom sheet that the caller opens and closes through
 * isVisible, with a 0 to 100 slider, a title bar, a description and an optional loading bar. While
 * the user drags, the value is kept in local state, and the caller hears about it through
 * onBrightnessChanged only once the gesture finishes. Every way of closing the sheet calls
 * onDismiss, and the caller must then pass isVisible as false for the sheet to leave the
 * composition.
 */
package networkui.recompose

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import app.ui.modifier.conditional
import app.res.dimens.DrawableIds
import resources.Strings
import app.theme.AppDimens
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.ui.loader.IndeterministicLoader
import slider.variations.SliderVariant
import slider.variations.variationsSlider

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LedBrightness(backgroundColor: Color, testIdBackBtn:String, isVisible: Boolean, brightness: Float, onBrightnessChanged: (Float) -> Unit = {}, onDismiss: () -> Unit, isLoading: Boolean = false) {

    // Seeded from brightness on first composition only, because remember has no key, so a new
    // brightness passed in later does not replace the local value while this composable stays
    // composed.
    var currentBrightness by remember { mutableFloatStateOf(brightness) }
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Cleared when the sheet is dismissed
    var sheetVisible = isVisible
    // The sheet exists only while isVisible is true, so hiding it depends on the caller changing
    // isVisible after onDismiss.
    if (isVisible) {
        // The sheet can be dismissed three ways: a swipe or outside tap (onDismissRequest), the
        // back button used as the drag handle, and the top bar's nav icon.
        ModalBottomSheet(
            modifier = Modifier.conditional(condition = isLoading).navigationBarsPadding()
                .semantics {
                    // Exposes Compose test tags as resource ids, so UI Automator style tests can
                    // find nodes inside the sheet.
                    testTagsAsResourceId = true
                },
            shape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp), sheetState = sheetState,
            onDismissRequest = { onDismiss(); sheetVisible = false },
            dragHandle = { BackIconButton {onDismiss(); sheetVisible = false} },
            ) {
            Column(
                modifier = Modifier.background(LocalAppColors.current.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The nav icon follows the same dismiss path as the drag handle and the outside
                // tap.
                drawTopBar(title = stringResource(Strings.ledBrightnessTitle), iconType = ButtonIconType.ICON, variant = ButtonVariant.NONE, iconId = DrawableIds.navIcon, navIconOnClick = { onDismiss(); sheetVisible = false })

                Spacer(modifier = Modifier.padding(top = 10.dp))
                Text(
                    text = stringResource(Strings.ledBrightnessDescription), modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding, vertical = 0.dp), style = TextStyle(color = LocalAppColors.current.textColor, fontSize = AppDimens.fontSize, fontWeight = FontWeight(AppDimens.fontWeight), fontFamily = AppDimens.fontFamily, textAlign = TextAlign.Center)

                )
                // The slider reports values in percent, not as a 0 to 1 fraction.
                val range = 0.0F .. 100.0F
                Box(modifier = Modifier.padding(horizontal = 20.dp, vertical =  0.dp), contentAlignment = Alignment.Center) {
                    // In String.format terms, the formatter groups digits, drops decimals and
                    // appends a literal percent sign, so 42.6 shows as 43%. Drag updates touch
                    // only local state, and the parent is notified once with the final value.
                    variationsSlider(variant = SliderVariant.SLIDER_03, formatter = "%,.0f%%", value = currentBrightness, valueRange = range, steps = 9, expand = true, onValueChange = {
                        // Update internal state immediately
                        currentBrightness = it
                    }, onValueChangeFinished = {
                        // Update internal state
                        currentBrightness = it
                        // Notify parent of final position
                        onBrightnessChanged(currentBrightness)
                    })
                }
                Spacer(modifier = Modifier.padding(top = 20.dp))

                // The loader sits below the slider only while isLoading is true. The slider stays
                // on screen during loading.
                if (isLoading) {
                    IndeterministicLoader(
                        modifier = Modifier.fillMaxWidth()
                    )
                }

            }

        }
    }
}
