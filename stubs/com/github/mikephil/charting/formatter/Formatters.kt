// Stand-in for MPAndroidChart's axis value formatters (com.github.mikephil.charting.formatter; the
// library is not served here): IndexAxisValueFormatter gives the label at a value's index.
package com.github.mikephil.charting.formatter

open class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}

class IndexAxisValueFormatter(labels: Collection<String>) : ValueFormatter() {
    private val values = labels.toList()

    constructor(labels: Array<String>) : this(labels.toList())

    override fun getFormattedValue(value: Float): String =
        values.getOrNull(Math.round(value)) ?: ""
}
