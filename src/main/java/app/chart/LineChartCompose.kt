/*
 * Draws an upload/download line chart in Compose by hosting an MPAndroidChart LineChart inside
 * AndroidView, with a rotated unit label to its left. A LaunchedEffect copies the incoming lists
 * into remembered state lists and records the peak value. getAxisValueConverter uses that peak to
 * pick a unit divisor and label. On each recomposition the AndroidView update block restyles the
 * axes and rebuilds both data sets, dividing every point by that divisor. Line colours come from
 * LocalAppColors, chosen by dark mode and by the running package name.
 */
package app.chart

import android.graphics.Typeface
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

@Composable
fun drawLineChart(
    uploadData: List<Double>,
    downloadData: List<Double>,
    xAxisValues: List<String>,

    isDarkMode: Boolean = false
) {
    val context = LocalContext.current
    val packageName = context.packageName
    // The package name is compared ignoring case, and the result only affects the download colour.
    val isBrandedPackage = packageName.equals("com.example.smarthome", ignoreCase = true)


    // These state lists mirror the parameters, and changing them triggers a recomposition that
    // reruns the AndroidView update. maxValue starts at 10.0, so before the effect first runs the
    // axis uses the bytes scale.
    val uploadList = remember { mutableStateListOf<Double>() }
    val downloadList = remember { mutableStateListOf<Double>() }
    val timestamps = remember { mutableStateListOf<String>() }
    val maxValue = remember { mutableStateOf(10.0) }

    // The chart View is created once and kept across recompositions, so AndroidView's factory
    // always hands back the same instance and all styling has to be done in update.
    val chart = remember { LineChart(context) }

    // With transparent colours, the left axis line and the dashed grid lines are enabled but draw
    // invisibly.
    val lineGraphColor = Color.Transparent.toArgb()
    val gridGraphColor = Color.Transparent.toArgb()
    val legendColor = LocalAppColors.current.textColor.toArgb()

    // Dark mode is checked first, so the branded download colour applies only in light mode;
    // upload has no branded variant.
    val downloadTextColor = run {
        when {
            isDarkMode -> LocalAppColors.current.downloadColorDark
            isBrandedPackage -> LocalAppColors.current.downloadColorBrand
            else -> LocalAppColors.current.downloadColorLight
        }
    }.toArgb()
    val uploadTextColor = run {
        when {
            isDarkMode -> LocalAppColors.current.uploadColorDark
            else -> LocalAppColors.current.uploadColorLight
        }
    }.toArgb()

    val fontFamilyResolver = LocalFontFamilyResolver.current
    val textStyle = TextStyle(
        color = LocalAppColors.current.textColor,
        fontSize = 14.sp,
        fontFamily = AppDimens.fontFamily,
        fontWeight = FontWeight(AppDimens.fontWeight)
    )

    // The font is resolved once for each resolver and style pair and unwrapped to a platform
    // Typeface, because MPAndroidChart axes take android.graphics.Typeface rather than a Compose
    // FontFamily.
    val typeface = remember(fontFamilyResolver, textStyle) {
        fontFamilyResolver.resolve(
            fontFamily = textStyle.fontFamily,
            fontWeight = textStyle.fontWeight ?: FontWeight.Normal,
            fontStyle = textStyle.fontStyle ?: FontStyle.Normal,
            fontSynthesis = textStyle.fontSynthesis ?: FontSynthesis.All
        )
    }.value as Typeface


    // This is the bare number 10 taken from the sp unit, handed to the chart's own textSize
    // setters.
    val textSize = 10.sp.value

    // The effect restarts whenever any input list changes and replaces the state contents rather
    // than appending to them.
    LaunchedEffect(uploadData, downloadData, xAxisValues) {

        uploadList.clear()
        downloadList.clear()
        timestamps.clear()

        // An empty list has no maximum and counts as 0.0.
        val maxUploadValue = uploadData.maxOrNull() ?: 0.0
        val maxDownloadValue = downloadData.maxOrNull() ?: 0.0
        // This floor keeps maxValue at 10 or more, so all-zero or empty data still gets a
        // non-degenerate scale; e.g. peaks of 2_500_000 and 800 give 2_500_000.
        val maxDeviceCount = 10
        maxValue.value = maxOf(maxUploadValue, maxDownloadValue, maxDeviceCount.toDouble())

        uploadList.addAll(uploadData)
        downloadList.addAll(downloadData)
        timestamps.addAll(xAxisValues)
    }

    // The converter is re-evaluated on every composition from the current peak.
    val axis = getAxisValueConverter(maxValue.value)
    Box(
        modifier = Modifier.fillMaxWidth().height(200.dp),
        contentAlignment = Alignment.TopStart // Align the chart content to the start
    ) {

        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.fillMaxHeight(),
                contentAlignment = Alignment.Center // Center the Text composable within the Box
            ) {

                // A rotation of 270 degrees makes the unit label read bottom to top beside the
                // chart.
                Text(
                    text = axis.dataType,
                    modifier = Modifier.graphicsLayer(rotationZ = 270f),
                    style = TextStyle(
                        color = LocalAppColors.current.textColor,
                        fontSize = AppDimens.fontSize,
                        fontFamily = AppDimens.fontFamily,
                        fontWeight = FontWeight(AppDimens.fontWeight)
                    )
                )
            }
            AndroidView(
                factory = { chart },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp)
                    .padding(start = 0.dp),
                update = { lineChart ->
                    lineChart.description.isEnabled = false
                    lineChart.setTouchEnabled(true)
                    lineChart.setDragEnabled(true)
                    lineChart.setDoubleTapToZoomEnabled(true)
                    lineChart.setPinchZoom(true)
                    lineChart.xAxis.isEnabled = true

                    lineChart.axisRight.isEnabled = false
                    lineChart.legend.isEnabled = false
                    lineChart.setDrawGridBackground(false) // Disable the grid background

                    lineChart.xAxis.apply {
                        isEnabled = true
                        this.textSize = textSize
                        setDrawGridLines(false)
                        setDrawLabels(true)
                        position = XAxis.XAxisPosition.BOTTOM
                        // Starting slightly below index 0 leaves a small margin before the first
                        // point.
                        axisMinimum = -0.25f
                        textColor = legendColor
                        this.typeface = typeface
                        // Granularity 1 limits labels to whole indices, and
                        // IndexAxisValueFormatter maps each index to the string at that position
                        // in xAxisValues.
                        this.granularity = 1f
                        this.isGranularityEnabled = true
                        this.valueFormatter = IndexAxisValueFormatter(xAxisValues)
                        this.gridColor = gridGraphColor
                    }
                    lineChart.axisLeft.apply {
                        setDrawGridLines(true)
                        // The dashed grid uses 7-unit dashes separated by 7-unit gaps, with no
                        // phase offset.
                        enableGridDashedLine(7f, 7f, 0f)
                        this.gridColor = gridGraphColor
                        this.axisLineColor = lineGraphColor
                        this.textColor = legendColor
                        this.typeface = typeface
                        this.textSize = textSize
                        // The left axis is pinned at zero, so the chart never auto-scales below
                        // the baseline.
                        axisMinimum = 0f
                    }

                    lineChart.axisRight.isEnabled = false
                    lineChart.legend.isEnabled = false // No default legend for the chart

                    // Check if the size of the data lists matches the number of timestamps
                    if (uploadList.size == timestamps.size && downloadList.size == timestamps.size) {
                        // Each list position becomes the x value, and each value is scaled by the
                        // unit divisor; e.g. 2_500_000 with a divisor of 1_000_000 is plotted as
                        // 2.5.
                        val transmitEntries = uploadList
                            .mapIndexed { index, point ->
                                Entry(index.toFloat(), (point / axis.value).toFloat())
                            }
                        val receiveEntries = downloadList
                            .mapIndexed { index, point ->
                                Entry(index.toFloat(), (point / axis.value).toFloat())
                            }
                        // Both lists have the timestamp count here, so they are empty together;
                        // returning early keeps whatever data the chart already shows.
                        if (transmitEntries.isEmpty() && receiveEntries.isEmpty()) {
                            return@AndroidView
                        }
                        // Transmit data set
                        val transmitDataSet = LineDataSet(transmitEntries, "Upload").apply {
                            // Lines are straight segments with no point markers, and tapping them
                            // does not highlight a value.
                            mode = LineDataSet.Mode.LINEAR
                            setDrawCircles(false)
                            lineWidth = 1.80f
                            isHighlightEnabled = false
                            color = uploadTextColor
                            setDrawCircleHole(false)
                        }

                        // Receive data set
                        val receiveDataSet = LineDataSet(receiveEntries, "Download").apply {
                            mode = LineDataSet.Mode.LINEAR
                            setDrawCircles(false)
                            lineWidth = 1.80f
                            isHighlightEnabled = false
                            color = downloadTextColor
                            setDrawCircleHole(false)
                        }

                        // Update the chart with the new data
                        val lineData = LineData(transmitDataSet, receiveDataSet)
                        // Setting the data does not repaint the view by itself; invalidate forces
                        // a redraw with the new sets.
                        lineChart.setData(lineData)
                        lineChart.invalidate()
                    } else {
                        // On a length mismatch the chart keeps its previous data and only the
                        // sizes are logged.
                        Log.e(
                            "ChartError",
                            "Data size mismatch: uploadList=${uploadList.size}, downloadList=${downloadList.size}, timestamps=${timestamps.size}"
                        )
                    }
                }
            )
        }
    }
}

/**
 * The function is Composable because stringResource needs composition. It picks a divisor and
 * localized unit label from the peak value, and each threshold is a strict comparison. So exactly
 * 1_000_000 falls to kilobytes with divisor 1_000, and the default peak of 10 stays in bytes with
 * divisor 1.
 */
@Composable
fun getAxisValueConverter(value: Double): AxisValue {
    return when {
        value > 1_000_000_000 -> AxisValue(1_000_000_000L, stringResource(StringIds.gigabytes))
        value > 1_000_000 -> AxisValue(1_000_000L, stringResource(StringIds.megabytes))
        value > 1_000 -> AxisValue(1_000L, stringResource(StringIds.kilobytes))
        else -> AxisValue(1L, stringResource(StringIds.bytes))
    }
}
