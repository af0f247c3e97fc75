package model2

import kotlinx.serialization.Serializable

/**
 * Capabilities of a device; a missing list decodes as empty.
 */
@Serializable
data class FeatureAvailability(
    val featureProperties: List<FeatureProperties>? = emptyList()
)
