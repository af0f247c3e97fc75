/*
 * Draws a per-app usage bar chart in Compose by hosting an MPAndroidChart BarChart through
 * AndroidView, with a narrow text title column to its left. Colors are resolved from resources
 * during composition. The chart view is created once and remembered, and each update pass
 * reconfigures the axes, rebuilds the data set from durationList and redraws. Bar heights come
 * from each entry's duration and x labels from shortened app names. The y-axis top comes from
 * roundUpAxisMax, and tenthsToFloat sizes the bars from their count.
 */
package people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

@Composable
fun PeopleDetailsBarChart(speedtestList: List<*>, durationList: List<UsageApp>, barchartTestId: String) {
    // The context is read during composition because remember's block is not composable and cannot
    // read composition locals, yet the BarChart constructor needs a Context.
    val context = LocalContext.current
    // Colors are converted to ARGB ints because the chart view takes platform color ints, not
    // Compose Color; the grid and axis lines share the text color.
    val titleGridColor = colorResource(id = ColorIds.textColor).toArgb()
    val axisLineColor = colorResource(id = ColorIds.textColor).toArgb()
    val axisTextColor = colorResource(id = ColorIds.axisColor).toArgb()
    val barColor = colorResource(id = ColorIds.barColor).toArgb()

    // remember keeps one BarChart across recompositions, so AndroidView's factory just hands back
    // this instance while the update block reapplies settings and data.
    val barChart = remember { BarChart(context) }

    // X-axis labels are app names, shortened to share roughly 50 characters
    val xLabels = durationList.map { app ->
        val name = app.appName.orEmpty()
        // Each label gets 50 divided by the bar count, at least 1 and never more than the name's
        // own length, so names already short enough stay untouched. With 4 apps the limit is 12,
        // so a 17-character name becomes its first 11 characters plus an ellipsis. With 60 apps
        // the limit is 1, so a name shrinks to the ellipsis alone. The division only runs inside
        // map, so an empty list never divides by zero.
        val maxLabelLen = (50 / durationList.size).coerceAtLeast(1).coerceAtMost(name.length)
        if (name.length > maxLabelLen) name.take(maxLabelLen - 1) + "\u2026" else name
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start
        ) {
            // Vertical title column beside the chart
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(30.dp),
                contentAlignment = Alignment.Center
            ) {
                // Chart title
                Text(
                    text = stringResource(id = StringIds.chartTitle),
                    color = colorResource(id = ColorIds.axisColor),
                    style = TextStyle(fontSize = 12.sp)
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp)
                    .semantics { testTag = barchartTestId }
                    .padding(start = 0.dp)
            ) {
                // The update block runs after the view is created and again on recomposition, so
                // it sets every option and replaces the data on each pass rather than configuring
                // the chart once.
                AndroidView(
                    factory = { barChart },
                    modifier = Modifier.fillMaxSize(),
                    update = { chart ->
                        chart.description.isEnabled = false
                        chart.setPinchZoom(true)
                        chart.setDrawBarShadow(false)
                        chart.setDrawGridBackground(false)
                        chart.setTouchEnabled(true)
                        chart.setDragEnabled(true)
                        chart.setDoubleTapToZoomEnabled(false)

                        // X Axis setup
                        chart.xAxis.apply {
                            setAxisLineColor(axisLineColor)
                            setTextColor(axisTextColor)
                            setDrawGridLines(false)
                            setPosition(XAxis.XAxisPosition.BOTTOM)
                            // Granularity 1 keeps x labels on whole values, so each bar's index
                            // maps to exactly one xLabels entry through IndexAxisValueFormatter.
                            setGranularity(1f)
                            setGranularityEnabled(true)
                            setLabelCount(xLabels.size)
                            valueFormatter = IndexAxisValueFormatter(xLabels)
                        }

                        // Y Axis setup
                        chart.axisLeft.apply {
                            setDrawGridLines(true)
                            setGridColor(titleGridColor)
                            setAxisLineColor(axisLineColor)
                            setTextColor(axisTextColor)
                            enableGridDashedLine(7f, 7f, 0f)
                            setGranularity(1f)
                            setGranularityEnabled(true)
                            // The y-axis top is the largest non-null duration rounded up by
                            // roundUpAxisMax, with the bottom pinned at 0. Null durations are
                            // skipped here but still plotted below as zero-height bars at their
                            // index.
                            setAxisMaximum(roundUpAxisMax(durationList.mapNotNull { it.duration }))
                            setAxisMinimum(0f)
                        }

                        chart.axisRight.isEnabled = false
                        chart.legend.isEnabled = false

                        // Bar Data set
                        val entries = durationList.mapIndexed { index, usage ->
                            BarEntry(index.toFloat(), usage.duration?.toFloat() ?: 0f)
                        }
                        val dataSet = BarDataSet(entries, "Usage Duration").apply {
                            color = barColor
                            setValueTextSize(10f)
                            setDrawValues(false) // disable numbers on top of bars
                        }

                        val barData = BarData(dataSet).apply {
                            // Bar width is the bar count in tenths, capped at 1, in x units where
                            // bars sit 1 apart. For example, 4 bars give 0.4, and 10 or more give
                            // 1.0.
                            barWidth = entries.size.tenthsToFloat().coerceAtMost(1f)
                        }

                        chart.data = barData
                        chart.setFitBars(true) // make entire chart fit
                        chart.invalidate()
                    }
                )
            }
        }
    }
}

/**
 * Divides in floating point, so 7 becomes 0.7 rather than the 0 that integer division would give.
 */
fun Int.tenthsToFloat(): Float {
    return (this / 10f)
}

// Rounds the largest value up to the next multiple of 5 (5 when there is none)
fun roundUpAxisMax(values: List<Int>): Float {
    val max = values.maxOrNull() ?: 0
    // An empty list or a largest value of 0 both yield 5. Otherwise the remainder is topped up to
    // 5, so 12 becomes 15. An exact multiple such as 10 also moves up a full step to 15, which
    // leaves headroom above the tallest bar.
    return if (max == 0) 5f else (max + (5 - max % 5)).toFloat()
}
