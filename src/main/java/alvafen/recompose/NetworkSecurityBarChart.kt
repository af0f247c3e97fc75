/*
 * Draws a per-day grouped bar chart of virus, intrusion and threat counts, with a Compose legend
 * underneath. NetworkSecurityBarChart hosts a RoundedBarChart inside AndroidView. Each entry of
 * durationList becomes one x-axis slot labelled by its day and holding three bars, one per count.
 * roundedMaxValue sets the shared y-axis top across all three series, and barWidth supplies the
 * group spacing handed to groupBars. BarGraphItems draws each legend entry with the same theme
 * colours as the bars.
 */
package alvafen.recompose

import android.graphics.Typeface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import com.bradavo.alvafen.recompose.RoundedBarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * Returns a y-axis maximum that is the largest count rounded up to a multiple of 5; for example 12
 * gives (16 / 5) * 5 = 15, and 15 stays 15.
 */
fun roundedMaxValue(values: List<Int>): Float {
    val max = values.maxOrNull() ?: 0
    if (max == 0) {
        // An empty list or all-zero counts still gets a non-empty 0..5 range, so the axis has
        // distinct labels.
        return 5f
    }
    // Round up to the next multiple of 5.
    val rounded = ((max + 4) / 5) * 5
    return rounded.toFloat()
}

// Space between bar groups: three bars of 0.24f each plus this fill one unit on the x axis.
fun barWidth(): Float = 0.28000003f

/**
 * Draws one legend entry: a 12dp indicator drawable tinted with the series colour, a 4dp gap, then
 * the label text.
 */
@Composable
fun BarGraphItems(
    text: String,
    color: Color,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            painter = painterResource(id = DrawableIds.legendIndicator),
            contentDescription = text,
            modifier = Modifier
                .size(12.dp),
            tint = color,
        )

        Spacer(modifier = Modifier.width(4.dp))

        Text(
            text = text,
            style = TextStyle(
                color = LocalAppColors.current.legendTextColor,
                fontSize = AppDimens.smallTextSize,
                fontWeight = FontWeight(AppDimens.legendFontWeight),
                fontFamily = AppDimens.fontFamily,
            ),
        )
    }
}

/**
 * Rebuilds the whole chart configuration and data from durationList on each update pass; title is
 * only used as the chart's accessibility description.
 */
@Composable
fun NetworkSecurityBarChart(
    durationList: List<ThreatData>,
    title: String = "",
) {

    val context = LocalContext.current
    // The chart API takes ARGB Ints, so Compose colours are converted up front; the two
    // transparent values hide the axis line and grid colour.
    val barBorderColor = Color.Transparent.toArgb()
    val labelTextColor = Color.Transparent.toArgb()
    val axisTextColor = LocalAppColors.current.axisLabelColor.toArgb()
    val virusColor = LocalAppColors.current.virusBarColor.toArgb()
    val intrusionColor = LocalAppColors.current.intrusionBarColor.toArgb()
    val threatColor = LocalAppColors.current.threatBarColor.toArgb()
    val fontFamilyResolver = LocalFontFamilyResolver.current
    val textStyle = TextStyle(
        color = LocalAppColors.current.axisLabelColor,
        fontSize = 14.sp,
        fontWeight = FontWeight(AppDimens.axisFontWeight),
        fontFamily = AppDimens.fontFamily,
    )
    // TextStyle compares by value, so the typeface is resolved once unless the resolver or style
    // content changes. The result is cast to an Android Typeface because the chart draws its text
    // with Android graphics.
    val typeface = remember(fontFamilyResolver, textStyle) {
        fontFamilyResolver.resolve(
            fontFamily = textStyle.fontFamily,
            fontWeight = textStyle.fontWeight ?: FontWeight.Normal,
            fontStyle = textStyle.fontStyle ?: FontStyle.Normal,
            fontSynthesis = textStyle.fontSynthesis ?: FontSynthesis.All,
        )
    }.value as Typeface
    // Only the bare number 10 is passed on, because the chart's text-size setters take plain
    // floats rather than Compose sp units.
    val axisTextSize = 10.sp.value


    // A null day becomes an empty label, so labels stay aligned with the data indices.
    val weekDaysTwoLetters = durationList.map { it.day ?: "" }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
        ) {
            // The fixed 200dp height gives the AndroidView a bounded size to fill.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .semantics { contentDescription = title }
            ) {
                // The factory creates the chart once, while update reruns on recomposition.
                // clear() comes first so each pass starts from an empty chart. The entries for
                // each series are keyed by list index, and groupBars(0f, barWidth(), 0f) then lays
                // the three 0.24-wide bars of day i side by side inside the unit i..i+1.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { RoundedBarChart(context) },
                    update = { chart ->
                        chart.clear()
                        chart.setRadius(30)
                        chart.description.isEnabled = false
                        chart.setPinchZoom(true)
                        chart.setDrawBarShadow(false)
                        chart.setDrawGridBackground(false)

                        chart.setTouchEnabled(false)
                        chart.setDragEnabled(true)
                        chart.setDoubleTapToZoomEnabled(false)

                        chart.xAxis.apply {
                            setDrawAxisLine(true)
                            // labelTextColor is transparent, so the axis line is enabled but not
                            // visible.
                            this.axisLineColor = labelTextColor
                            this.textColor = axisTextColor
                            setDrawGridLines(false)
                            this.position = XAxis.XAxisPosition.BOTTOM
                            this.granularity = 1f
                            this.isGranularityEnabled = true
                            // One label per day. The IndexAxisValueFormatter maps the value at
                            // index i to day i's text.
                            this.labelCount = weekDaysTwoLetters.size
                            this.valueFormatter = IndexAxisValueFormatter(weekDaysTwoLetters)
                            // Day i's group fills i..i+1, so its label is drawn at its middle.
                            this.setCenterAxisLabels(true)
                            // With 7 days the x range is 0..7, matching the seven unit-wide groups
                            // that groupBars produces from x = 0.
                            this.axisMinimum = 0f
                            this.axisMaximum = weekDaysTwoLetters.size.toFloat()
                            this.typeface = typeface
                            this.textSize = axisTextSize
                        }

                        chart.axisLeft.apply {
                            this.setDrawGridLines(false)
                            // The grid colour is set transparent even though grid lines are
                            // already off.
                            chart.axisLeft.gridColor = barBorderColor
                            chart.axisLeft.axisLineColor = labelTextColor
                            chart.axisLeft.textColor = axisTextColor
                            this.granularity = 1f
                            this.isGranularityEnabled = true
                            // The maximum is taken over all three series combined, so the tallest
                            // bar of any kind fits. With setLabelCount(6, true) and a largest
                            // count of 12, the axis runs 0..15 with labels 0, 3, 6, 9, 12 and 15;
                            // an empty list gives 0..5 in steps of 1.
                            this.axisMaximum =
                                roundedMaxValue(durationList.map { it.virusCount } + durationList.map { it.intrusionCount } + durationList.map { it.threatCount } )
                            this.axisMinimum = 0f
                            this.setLabelCount(6, true)
                            this.textSize = axisTextSize
                        }

                        chart.axisRight.isEnabled = false

                        chart.legend.isEnabled = false

                        val entries1 =
                            durationList.mapIndexed { index, item ->
                                BarEntry(
                                    index.toFloat(),
                                    item.virusCount.toFloat()
                                )
                            }
                        val entries2 =
                            durationList.mapIndexed { index, item ->
                                BarEntry(
                                    index.toFloat(),
                                    item.intrusionCount.toFloat()
                                )
                            }
                        val entries3 = durationList.mapIndexed { index, item ->
                            BarEntry(
                                index.toFloat(),
                                item.threatCount.toFloat()
                            )
                        }

                        val dataSet1 = BarDataSet(entries1, "1").apply {
                            // Each series keeps its value-text styling, but setDrawValues(false)
                            // means no numbers are drawn above the bars.
                            this.color = virusColor
                            this.valueTextSize = 10f
                            this.setDrawValues(false)
                            this.valueTypeface = typeface
                        }
                        val dataSet2 = BarDataSet(entries2, "2").apply {
                            this.color = intrusionColor
                            this.valueTextSize = 10f
                            this.setDrawValues(false)
                            this.valueTypeface = typeface
                        }
                        val dataSet3 = BarDataSet(entries3, "3").apply {
                            this.color = threatColor
                            this.valueTextSize = 10f
                            this.setDrawValues(false)
                            this.valueTypeface = typeface
                        }

                        val barData = BarData(dataSet1, dataSet2, dataSet3)

                        barData.barWidth = 0.24f
                        chart.data = barData
                        chart.groupBars(0f, barWidth(), 0f)
                        chart.setFitBars(true)
                        chart.invalidate()
                    })
            }

            // The legend row is centred horizontally beneath the chart, spaced by
            // AppDimens.legendTopPadding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.legendTopPadding),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The legend colours come straight from LocalAppColors, the same sources
                    // converted to ARGB for the three data sets.
                    BarGraphItems(text = stringResource(id = StringIds.virusLabel), color = LocalAppColors.current.virusBarColor)
                    Spacer(modifier = Modifier.width(AppDimens.legendItemSpacing))

                    BarGraphItems(text = stringResource(id = StringIds.intrusionLabel), color = LocalAppColors.current.intrusionBarColor)

                    Spacer(modifier = Modifier.width(20.dp))

                    BarGraphItems(text = stringResource(id = StringIds.threatLabel), color = LocalAppColors.current.threatBarColor)

                }
            }
        }
    }
}
