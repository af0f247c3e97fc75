/*
 * Immutable usage row; only name, routerName and type are required, and isOnline and isPaused both
 * default to true.
 */
package app.model2

data class UsageListItemModel(
    val deviceId: String = "",
    val name: String,
    val routerName: String,
    val type: Int,
    val isOnline: Boolean = true,
    val isPaused: Boolean = true,
    val download: Double = 0.0,
    val upload: Double = 0.0,
    val downloadPercentage: Int = 0,
    val uploadPercentage: Int = 0
)
