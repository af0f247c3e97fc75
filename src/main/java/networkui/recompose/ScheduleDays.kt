/*
 * Holds one schedule day entry with its selection state and display variant.
 */
package networkui.recompose

import app.ui.datepicker.ScheduleVariant

/**
 * Defaults give an unclicked, disabled entry; isClicked and varient can change later.
 */
data class ScheduleDays(
    val days: String = "",
    val id: String = "",
    var isClicked: Boolean = false,
    var varient: ScheduleVariant = ScheduleVariant.DISABLED
)
