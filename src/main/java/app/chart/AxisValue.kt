package app.chart

/**
 * A single value on the chart's axis together with its data type.
 */
data class AxisValue(
    /** The value shown on the axis */
    val value: Long,
    /** Descriptor of the data type */
    val dataType: String
)
