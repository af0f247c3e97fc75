package app.led

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * LedBrightnessSingletons
 *
 * Holds reusable, stateless composable lambdas for the LED brightness UI.
 */
internal object LedBrightnessSingletons {

    /**
     * Small white circular indicator with a shadow.
     * Used as the slider thumb.
     */
    val brightnessIndicator: @Composable (SliderState) -> Unit = {
        Box(
            modifier = Modifier
                .size(20.dp)
                .shadow(8.dp, CircleShape)
                .background(Color.White, CircleShape)
        )
    }
}
