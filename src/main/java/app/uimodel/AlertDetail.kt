/*
 * Text fields for one breach alert; every field defaults to an empty string.
 */
package app.uimodel

data class AlertDetail(
    val whatHappened: String = "",
    val whatThisMean: String = "",
    val noticedDate: String = "",
    val occurredDate: String = "",
    val whatExposed: String = "",
    val sourceOfBreach: String = "",
    val monitoringType: String = "",
)
