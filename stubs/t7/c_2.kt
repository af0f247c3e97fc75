// Stand-in for MPAndroidChart's BarEntry under the R8-renamed name RoundedBarChart.kt uses
// (t7.c_2; the library is not served here): the same class as the app's BarEntry.
package t7

typealias c_2 = com.github.mikephil.charting.data.BarEntry
