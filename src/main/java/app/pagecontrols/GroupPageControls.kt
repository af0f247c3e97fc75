/*
 * Draws a centred row of page indicators with 8.dp gaps, one for each page numbered 1 through
 * count, and highlights the selected page. GroupPageControl chooses the layout from
 * PageControlType: all bars, all dots, dots with the selected page drawn as a bar, or dots sized
 * by position. Any other type draws nothing. The functions hold no state, so the caller must pass
 * in the current selection on each call.
 */
package app.pagecontrols

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import barindicator.BarIndicators
import barindicator.BarState
import dotindicator.DotIndicators
import dotindicator.DotState

@Composable
fun BarGroupPageControl(count: Int, selected: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pages run from 1, so selected is 1-based. A selected of 0 or above count highlights
        // nothing, and a count below 1 gives an empty row.
        for (i in 1..count) {
            BarIndicators(BarState.ENABLED, i == selected)
        }
    }
}
@Composable
fun DotGroupPageControl(count: Int, selected: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (i in 1..count) {
            DotIndicators(DotState.ENABLED, i == selected )
        }
    }
}

@Composable
fun DotsWithBarPageControl(count: Int, selected: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (i in 1..count) {
            // Only the matching page becomes a bar, so a selected outside 1..count leaves every
            // page a dot.
            if (i == selected) {
                BarIndicators(BarState.ENABLED, true)
            } else {
                DotIndicators(DotState.ENABLED, false)
            }
        }
    }
}

@Composable
fun GroupPageControl(type: PageControlType, count: Int, selected: Int) {
    when (type) {
        PageControlType.DOTS_WITH_BAR -> DotsWithBarPageControl(count, selected)
        PageControlType.DOT -> DotGroupPageControl(count, selected)
        PageControlType.GROWING_DOTS -> GrowingDotsGroupPageControl(count, selected)
        PageControlType.BARS -> BarGroupPageControl(count, selected)
        else -> {}
    }
}

@Composable
fun GrowingDotsGroupPageControl(count: Int, selected: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (i in 1..count) {
            // Size depends on position, not selection. With count 9, pages 1 and 9 are 4.dp, pages
            // 2 and 8 are 6.dp, and the rest are 8.dp, as is any page past 9.
            val dotSize = when (i) {
                1 -> 4.dp
                2, 8 -> 6.dp
                9 -> 4.dp
                else -> 8.dp
            }

            DotIndicators(DotState.ENABLED, i == selected, dotSize)
        }
    }
}
