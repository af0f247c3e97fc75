package onboard

/**
 * Ties a router model name and part number to setup image ids.
 */
data class RouterOnboardConfigModel(
    val modelName: String,
    val partNumber: String,
    val defaultImage: Int,
    val plugInImage: Int,
    val ethernetImage: Int,
    val confirmConnectionImage: Int
)
