/*
 * Serializable record pairing an app ID with a router ID; both are required.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class ApplicationData(
    val appId: String,
    val routerId: String
)
