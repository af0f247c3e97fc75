package dotindicator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

enum class DotState { ENABLED }

/** One dot of a page control, in the primary colour on the current page. */
@Composable
fun DotIndicators(state: DotState, selected: Boolean, size: Dp = 8.dp) {
    val colors = LocalAppColors.current
    Box(Modifier.size(size).background(if (selected) colors.primary else colors.disabled, CircleShape))
}
