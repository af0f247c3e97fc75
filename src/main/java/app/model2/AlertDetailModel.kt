/*
 * Mutable holder for alert details; the last five properties default to empty or false, so callers
 * may omit them.
 */
package app.model2

data class AlertDetailModel(

    var icon: Int,
    var type: String,
    var subType: String,
    var description: String,
    var subDescription: String,
    var promoWebLink: String = "",
    var promoImageLink: String = "",
    var canAddToTrustedList: Boolean = false,
    var apiType: String = "",
    var stationId: String = ""
)
