package chart

import androidx.compose.runtime.Composable
import app.ui.things.ShowLineChart
import model.UsageSample

/**
 * The upload and download usage as line charts over the x-axis labels, drawn by the things chart.
 */
@Composable
fun UsageChart(uploadData: List<UsageSample>, downloadData: List<UsageSample>, xAxisValues: List<String>, showCustomLogo: Boolean) {
    ShowLineChart(uploadData.map { it.value }, downloadData.map { it.value }, xAxisValues)
}
