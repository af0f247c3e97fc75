/*
 * Serializable search response holding metadata and subscriber records; missing keys take their
 * defaults.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent records key decodes to an empty list, but an explicit null stays null.
 */
@Serializable
@SerialName("com.example.networks.model.ApigeeSubscriberSearchResponse")
data class ApigeeSubscriberSearchResponse(
    val metadata: Metadata = Metadata(),
    val records: List<SubscriberRecord>? = emptyList()
)
