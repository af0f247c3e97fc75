/*
 * Draws upload and download series as two smoothed lines in an embedded MPAndroidChart LineChart,
 * beside a rotated label naming the unit chosen for the Y axis. A keyed effect copies the incoming
 * lists into snapshot state lists and stores the largest value, floored at 10, which picks an
 * AxisValue whose value divides every point before plotting. The AndroidView update block reads
 * those state lists, so it runs again after each copy. Each run restyles the one remembered chart
 * and replaces its data only when all three lists have equal length.
 */
package app.ui.things

import android.graphics.Color
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import androidx.core.content.ContextCompat
import resources.ColorIds
import app.res.dimens.StringIds
import kotlin.math.max

@Composable
fun ShowLineChart(
    uploadData: List<Double>,
    downloadData: List<Double>,
    xAxisValues: List<String>
) {
    val contextForLineChart = LocalContext.current

    val uploadList = remember { mutableStateListOf<Double>() }
    val downloadList = remember { mutableStateListOf<Double>() }
    val timestampList = remember { mutableStateListOf<String>() }
    // Starts at 10 so the unit label has a value before the first effect run; the effect also
    // never lets it drop below 10.
    val maxYAxisVal = remember { mutableStateOf(10.0) }
    // Remembered so one LineChart view lives across recompositions; factory just returns it and
    // all styling happens in update.
    val chart = remember { LineChart(contextForLineChart) }

    // Keyed on the three inputs, so it reruns whenever any of them changes by equality; until the
    // first run the lists are empty, so the first update finds three sizes of zero and stops at
    // the empty check.
    LaunchedEffect(uploadData, downloadData, xAxisValues) {
        uploadList.clear()
        downloadList.clear()
        timestampList.clear()

        // Empty inputs count as 0.0; for example, an upload max of 3.0 and empty download data
        // give max(3.0, max(0.0, 10.0)) = 10.0, so the base unit is used.
        val maxUploadValue = uploadData.maxOrNull() ?: 0.0
        val maxDownloadValue = downloadData.maxOrNull() ?: 0.0

        maxYAxisVal.updateValue(max(maxUploadValue, max(maxDownloadValue, 10.0)))
        uploadList.addAll(uploadData)
        downloadList.addAll(downloadData)
        timestampList.addAll(xAxisValues)
    }

    // Reading the state here makes the unit follow the stored maximum; a max of 2,500,000 selects
    // the millions converter, and a point of 2,500,000 is then plotted as 2.5.
    val axisValueConverter = getAxisValueConverter(maxYAxisVal.readValue())

    Box(modifier = Modifier
        .fillMaxWidth()
        .height(200.dp),
        contentAlignment = Alignment.TopStart){
         Row(
             modifier = Modifier
                 .fillMaxSize(),
             verticalAlignment = Alignment.Top,
             horizontalArrangement = Arrangement.Start) {
             // Fixed 45dp column for the unit label; the 270-degree graphicsLayer rotation makes
             // the text read bottom to top without changing the space it is laid out in.
             Box(modifier = Modifier
                 .fillMaxHeight()
                 .width(45.dp), contentAlignment = Alignment.Center) {
                 Text(text = axisValueConverter.dataType,
                     modifier = Modifier
                         .graphicsLayer(rotationZ = 270f),
                     color = colorResource(ColorIds.axisUnitText),
                     fontSize = 12.sp,
                     fontWeight = FontWeight.Medium)
             }

             //line chart view
             AndroidView(
                 factory = {chart},
                 modifier = Modifier
                     .fillMaxWidth()
                     .height(250.dp)
                     .padding(start = 0.dp),
                 update = {
                     val lineChart = it.apply {
                         description.isEnabled = false
                         setTouchEnabled(true)
                         isDragEnabled = true
                         isDoubleTapToZoomEnabled = true
                         isPinchZoom = true
                         xAxis.isEnabled = true
                         axisRight.isEnabled = false
                         legend.isEnabled = false
                         setDrawGridBackground(false)
                         xAxis.apply {
                             isEnabled = true
                             setTextSize(4f)
                             xAxis.textColor = Color.BLUE
                             setDrawAxisLine(false)
                             setDrawGridLines(true)
                             position = XAxis.XAxisPosition.BOTTOM
                             axisMinimum = 0f
                             xAxis.textColor = Color.BLACK
                             granularity = 1f //To take value group into whole number
                             isGranularityEnabled = true
                             // The formatter maps each whole x position to the label at that index
                             // in xAxisValues, which lines up with entries that use their list
                             // index as x.
                             valueFormatter = IndexAxisValueFormatter(xAxisValues) // ✅ Assign formatted X-axis labels
                             xAxis.axisLineColor = it.resources.getColor(ColorIds.chartLine)
                             xAxis.textColor = it.resources.getColor(ColorIds.secondaryText)
                         }
                         axisLeft.apply {
                             setDrawAxisLine(true)
                             // Grid lines are dashed with 7-unit segments and 7-unit gaps,
                             // starting at phase 0.
                             enableGridDashedLine(7f, 7f, 0f)
                             axisLeft.axisLineColor = it.resources.getColor(ColorIds.chartLine)
                             axisLeft.gridColor = it.resources.getColor(ColorIds.chartLine)
                             axisLeft.textColor = it.resources.getColor(ColorIds.secondaryText)
                             // Pins the bottom of the Y axis to 0 instead of letting it fit the
                             // smallest plotted value.
                             axisMinimum = 0f
                         }

                         axisRight.isEnabled = false
                         legend.isEnabled = false  // Hide legend if not needed
                     }
                     if (uploadList.size == timestampList.size && downloadList.size == timestampList.size) { // Ensure equal list sizes

                         // x is the list index and y is the raw value divided by the converter's
                         // value, so plotted numbers are in the unit shown by the side label.
                         val newUploadEntries = uploadList.mapIndexed { i, upload ->
                             Entry(i.toFloat(), (upload/axisValueConverter.value).toFloat())
                         }
                         val newDownloadEntries = downloadList.mapIndexed{i, download ->
                             Entry(i.toFloat(), (download/axisValueConverter.value).toFloat())
                         }
                         // Since the sizes already match, both entry lists are empty together;
                         // returning here leaves whatever data the chart already holds.
                         if (newUploadEntries.isEmpty() && newDownloadEntries.isEmpty()) return@AndroidView //✅ Avoid setting an empty dataset

                         // Drawn as a smoothed curve with no point circles, value labels or fill;
                         // only its label and color differ from the download set below.
                         val uploadDataSet = LineDataSet(newUploadEntries, "Upload").apply {
                             mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                             setDrawCircles(false)
                             lineWidth = 1.8f
                             setDrawValues(false)
                             color = ContextCompat.getColor(lineChart.context, ColorIds.uploadLine)
                             setDrawFilled(false)
                         }

                         val downloadDataSet = LineDataSet(newDownloadEntries, "Download").apply {
                             mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                             setDrawCircles(false)
                             lineWidth = 1.8f
                             setDrawValues(false)
                             color = ContextCompat.getColor(lineChart.context, ColorIds.downloadLine)
                             setDrawFilled(false)
                         }

                         // ✅ Update chart data
                         lineChart.data = LineData(uploadDataSet, downloadDataSet)

                         // ✅ Refresh chart without animations
                         lineChart.invalidate()
                     } else {
                         // Mismatched lengths skip the data update, so the chart keeps its
                         // previous lines and only this log records the sizes.
                         Log.e("ChartError", "Data size mismatch: uploadList=${uploadList.size}, downloadList=${downloadList.size}, timestamps=${timestampList.size}")
                     }
                 })
         }
    }
}

/**
 * Small accessors for writing the maximum inside the effect and reading it during composition.
 */
private fun MutableState<Double>.updateValue(newValue: Double){
    value = newValue
}

private fun MutableState<Double>.readValue() = value

@Composable
fun getAxisValueConverter(maxVal: Double) : AxisValue {
    return when{
        // Checks run from largest to smallest with strict greater-than, so exactly 1000 stays in
        // the base unit while 1001 switches to thousands.
        maxVal>1000000000 -> AxisValue(1000000000, stringResource(StringIds.unitBillions))
        maxVal>1000000 -> AxisValue(1000000, stringResource(StringIds.unitMillions))
        maxVal >1000 -> AxisValue(1000, stringResource(StringIds.unitThousands))
        else -> AxisValue(1, stringResource(StringIds.unitBase))
    }
}
