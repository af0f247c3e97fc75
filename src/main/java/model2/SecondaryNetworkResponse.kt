/*
 * Holds availability and secondary networks; each wifis entry decodes through SecondaryNetEntity's
 * companion serializer.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class SecondaryNetworkResponse(
    val availability: Availability? = Availability(),
    val wifis: List<@Serializable(with = SecondaryNetEntity.Companion::class) SecondaryNetEntity>? = emptyList()
)
