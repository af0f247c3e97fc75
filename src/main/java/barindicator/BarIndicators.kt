package barindicator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

enum class BarState { ENABLED }

/** One bar of a page control: wide and in the primary colour on the current page. */
@Composable
fun BarIndicators(state: BarState, selected: Boolean) {
    val colors = LocalAppColors.current
    Box(
        Modifier
            .size(width = if (selected) 24.dp else 12.dp, height = 4.dp)
            .background(if (selected) colors.primary else colors.disabled, RoundedCornerShape(2.dp))
    )
}
