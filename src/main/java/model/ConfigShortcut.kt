/*
 * Serializable list of configs plus a flag; configs may decode as null, defaulting to empty.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.ConfigShortcut")
data class ConfigShortcut(
    val configs: List<Config>? = listOf(),
    val hideScamWatchIQ: Boolean = false
)
