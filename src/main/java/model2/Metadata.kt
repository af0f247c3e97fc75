/*
 * Serializable metadata holding a nullable total hit count, zero when absent.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networks.model.Metadata")
data class Metadata(
    val totalHits: Int? = 0
)
