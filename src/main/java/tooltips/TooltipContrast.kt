/*
 * Builds a high-contrast tooltip from one GetCaretIcon caret and one GetTooltip bubble. Both are
 * filled with the theme's contrastBackground, and the label text uses contrastText. CaretPosition
 * picks the layout. TOP and BOTTOM stack the pieces in a Column, and LEFT and RIGHT place them in
 * a Row. The caret comes first for TOP and LEFT and last for BOTTOM and RIGHT, centered across the
 * bubble and nudged half a dp toward it.
 */
package tooltips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.LocalAppColors

/**
 * testId defaults to a string resource and reaches every GetTooltip call as its tag; caretColor
 * doubles as the bubble background so caret and bubble look like one shape.
 */
@Composable
fun TooltipContrast(modifier: Modifier = Modifier,label: String, caretPosition: CaretPosition, testId: String = stringResource(StringIds.tooltipContrastTestId)) {
    val caretColor = LocalAppColors.current.contrastBackground
    val textColor = LocalAppColors.current.contrastText
    // Every branch emits the same two children; only the container and their order change.
    when (caretPosition) {

        CaretPosition.TOP -> {
            Column(
                modifier  = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The Column aligns Start, but this box centers itself across the column, whose
                // width comes from the bubble; shifting it 0.5 dp down lays the 12 by 6 dp caret
                // over the bubble's top edge so no seam shows.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .offset(y = 0.5.dp)
                        .width(12.dp)
                        .height(6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    GetCaretIcon(
                        caretPosition = caretPosition,
                        color = caretColor
                    )
                }
                GetTooltip(label = label, color = textColor, backgroundColor = caretColor,toolTipBaseLabelTestId = testId)
            }
        }

        CaretPosition.BOTTOM -> {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                GetTooltip(label = label, color = textColor, backgroundColor = caretColor, toolTipBaseLabelTestId = testId)
                // -0.5 dp lifts the caret onto the bubble's bottom edge, mirroring the TOP case.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .offset(y = (-0.5).dp)
                        .width(12.dp)
                        .height(6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    GetCaretIcon(
                        caretPosition = caretPosition,
                        color = caretColor
                    )
                }
            }
        }

        CaretPosition.LEFT -> {
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The box is 6 dp wide and 12 dp tall and centers on the bubble's height even
                // though the Row aligns Top; 0.5 dp right overlaps the bubble's left edge.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .offset(x = 0.5.dp)
                        .width(6.dp)
                        .height(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    GetCaretIcon(
                        caretPosition = caretPosition,
                        color = caretColor
                    )
                }
                GetTooltip(label = label, color = textColor, backgroundColor = caretColor,toolTipBaseLabelTestId = testId)
            }
        }

        CaretPosition.RIGHT -> {
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                GetTooltip(label = label, color = textColor, backgroundColor = caretColor,toolTipBaseLabelTestId = testId)
                // Mirror of LEFT: -0.5 dp moves the caret onto the bubble's right edge.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .offset(x = (-0.5).dp)
                        .width(6.dp)
                        .height(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    GetCaretIcon(
                        caretPosition = caretPosition,
                        color = caretColor
                    )
                }
            }
        }
    }
}
