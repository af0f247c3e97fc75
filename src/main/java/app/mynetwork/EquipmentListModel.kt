/*
 * Immutable data record whose fields, except routerName, default to empty strings or zero.
 */
package app.mynetwork

/**
 * Backticks are required because interface is a Kotlin keyword.
 */
data class EquipmentListModel(
    val routerName:String,
    val `interface`:String = "",
    val macAddr:String = "",
    val routerId:String = "",
    val satPlacementRating:Int = 0,
    val status:String = "",
    val type:String = "",
    val connectedToRouterName:String = ""
)
