/*
 * Holds one router row's data for the service detail list.
 */
package networkui.compose

data class RGServiceListModel(
    val routerName: String,
    val status: Boolean,
    val routerId:String,
    val routerStatus:String,
    val fSanSerialNum:String
)
