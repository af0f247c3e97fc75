/*
 * One alert entry pairing its key and creation date with an AlertDetail.
 */
package app.uimodel

data class BreachAlertList(
    val alertCreateDate: String = "",
    val alertKey: String = "",
    var isCollapsed: String = "",
    val alertDetail: AlertDetail = AlertDetail(),
)
