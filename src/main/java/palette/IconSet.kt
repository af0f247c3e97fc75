package palette

import com.jalrizo.smarthome.R

/** Colour resource ids of the usage chart lines. */
object IconSet {
    const val chart_line_primary = R.color.chart_line_primary
    const val chart_line_secondary = R.color.chart_line_secondary
}
