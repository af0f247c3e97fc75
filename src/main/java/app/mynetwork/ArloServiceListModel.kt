/*
 * Holds one device entry's display data, read by the list row.
 */
package app.mynetwork

data class ArloServiceListModel(
    val deviceName: String,
    val planId: String,
    val battery: String,
    val modelId: String,
    val subscriptionStatus: String = "",
)
