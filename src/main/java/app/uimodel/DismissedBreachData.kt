/*
 * Links a dismissed alert key to a monitoring email and a date string.
 */
package app.uimodel

data class DismissedBreachData(
    val monitoringEmail: String = "",
    val date: String = "",
    val alertKey: String = "",
)
