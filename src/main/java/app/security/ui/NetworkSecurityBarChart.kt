/*
 * Draws a bar chart of per-day counts inside Compose by hosting an MPAndroidChart BarChart through
 * AndroidView, with a row of coloured swatches below it as the legend. networkSecurityBarChart
 * picks one bar colour from the dropdown text and turns each ThreatData into a bar at its list
 * index, labelled with its day. It gets the left-axis ceiling from axisMaximum and the bar width
 * from barWidth. barGraphItem draws each swatch-and-label pair of that legend row.
 */
package app.security.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * Draws one legend entry: a 10dp square filled with the given colour, then the label in the
 * surface colour. The colour is a packed ARGB Int, as produced by toArgb at the call sites.
 */
@Composable
fun barGraphItem(text1: String, color: Int) {
    val surfaceColor = colorResource(id = ColorIds.surface)
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .background(Color(color))
                .padding(10.dp)
        )
        Text(
            text = text1,
            modifier = Modifier.padding(start = 5.dp, end = 16.dp),
            color = surfaceColor,
            style = TextStyle(fontSize = 12.sp)
        )
    }
}

/**
 * Renders the chart for durationList, one bar per list element in list order. barchartTestId
 * becomes the test tag of the chart box so UI tests can locate it.
 */
@Composable
fun networkSecurityBarChart(
    durationList: List<ThreatData>,
    dropdownType: String,
    barchartTestId: String,
) {
    val context = LocalContext.current
    val gridColor = colorResource(id = ColorIds.onSurfaceVariant).toArgb()
    val onSurfaceVariantColor = colorResource(id = ColorIds.onSurfaceVariant).toArgb()
    val surfaceColor = colorResource(id = ColorIds.surface).toArgb()
    // Starts as primaryBar, so a dropdownType that matches none of the three category strings
    // still draws bars in the primary colour.
    var barColor: Int = colorResource(id = ColorIds.primaryBar).toArgb()

    // dropdownType is compared with the localized category labels, so it must be the displayed
    // text rather than a key; for example, passing the secondary category's label selects
    // secondaryBar.
    if (dropdownType == context.getString(StringIds.primaryCategory)) {
        barColor = colorResource(id = ColorIds.primaryBar).toArgb()
    } else if (dropdownType == context.getString(StringIds.secondaryCategory)) {
        barColor = colorResource(id = ColorIds.secondaryBar).toArgb()
    } else if (dropdownType == context.getString(StringIds.tertiaryCategory)) {
        barColor = colorResource(id = ColorIds.tertiaryBar).toArgb()
    }
    // x-axis labels
    val labels = durationList.map { it.day ?: "" }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
        ) {
            // Chart
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp)
                    .semantics {
                        testTag = barchartTestId
                    }
                    .padding(start = 10.dp)
            ) {
                // The factory builds the chart view once, while update runs after it and again on
                // recomposition. That is why update clears the chart and sets every property and
                // the data again from the current durationList. Each bar sits at x equal to its
                // index, and x granularity 1 with IndexAxisValueFormatter(labels) shows
                // labels[index] under it. The left axis runs from 0 to axisMaximum in whole steps.
                // The built-in legend and the right axis are switched off because the row below
                // acts as the legend.
                AndroidView(
                    factory = { BarChart(context) },
                    modifier = Modifier.fillMaxSize(),
                    update = { chart ->
                        chart.clear()
                        chart.description.isEnabled = false
                        chart.setPinchZoom(true)
                        chart.setDrawBarShadow(false)
                        chart.setDrawGridBackground(false)
                        chart.setTouchEnabled(true)
                        chart.setDragEnabled(true)
                        chart.setDoubleTapToZoomEnabled(false)

                        val xAxis = chart.xAxis
                        xAxis.axisLineColor = onSurfaceVariantColor
                        xAxis.textColor = surfaceColor
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.granularity = 1f
                        xAxis.isGranularityEnabled = true
                        xAxis.labelCount = labels.size
                        xAxis.valueFormatter = IndexAxisValueFormatter(labels)

                        val leftAxis = chart.axisLeft
                        leftAxis.setDrawGridLines(true)
                        chart.axisLeft.gridColor = gridColor
                        chart.axisLeft.axisLineColor = onSurfaceVariantColor
                        chart.axisLeft.textColor = surfaceColor
                        leftAxis.enableGridDashedLine(7f, 7f, 0f)
                        leftAxis.granularity = 1f // Set interval between labels
                        leftAxis.isGranularityEnabled = true
                        leftAxis.axisMaximum = axisMaximum(durationList.map { it.count })
                        leftAxis.axisMinimum = 0f

                        val rightAxis = chart.axisRight
                        rightAxis.isEnabled = false

                        val legend = chart.legend
                        legend.isEnabled = false

                        val entries = durationList.mapIndexed { index, i ->
                            BarEntry(index.toFloat(), i.count.toFloat())
                        }
                        val dataSet = BarDataSet(entries, "Usage Duration")
                        dataSet.color = barColor
                        dataSet.valueTextSize = 10f
                        dataSet.setDrawValues(false)

                        val barData = BarData(dataSet)
                        barData.barWidth = barWidth()
                        chart.data = barData

                        chart.setFitBars(true)
                        chart.invalidate()
                    }
                )
            }

            // This legend always lists all three categories with their colours, whichever one
            // dropdownType selected for the bars.
            Box(
                modifier = Modifier.fillMaxWidth().height(30.dp),
                contentAlignment = Alignment.Center
            ) {
                Row {
                    barGraphItem(
                        text1 = stringResource(id = StringIds.primaryCategory),
                        color = colorResource(id = ColorIds.primaryBar).toArgb()
                    )
                    barGraphItem(
                        text1 = stringResource(id = StringIds.secondaryCategory),
                        color = colorResource(id = ColorIds.secondaryBar).toArgb()
                    )
                    barGraphItem(
                        text1 = stringResource(id = StringIds.tertiaryCategory),
                        color = colorResource(id = ColorIds.tertiaryBar).toArgb()
                    )
                }
            }
        }
    }

}
/**
 * Width is in x-axis units, and bars are placed one unit apart, so each bar fills a fifth of its
 * slot.
 */
fun barWidth() = 0.2f
/**
 * Sets the left-axis ceiling from the largest value in the list, rounded up to a multiple of 5, so
 * the 1-step grid ends on a round number.
 */
fun axisMaximum(values: List<Int?>): Float {
    // Null counts are dropped before the maximum is taken, so they neither raise the ceiling nor
    // fail the comparison.
    val entryMax = values.filterNotNull().maxOrNull() ?: 0
    // An empty list or a list of only null values gives a default ceiling of 5, so the axis never collapses
    // to a zero range.
    if (entryMax == 0){
        return 5f
    }
    // Adds the distance to the next multiple of 5, so 12 gives 15. An exact multiple moves a full
    // step up, so 10 also gives 15, and a positive tallest bar never reaches the ceiling.
    val roundedMax = entryMax + (5 - entryMax % 5)
    return roundedMax.toFloat()
}
