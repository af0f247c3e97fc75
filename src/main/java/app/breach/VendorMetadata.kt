/*
 * Holds one alert record as an immutable data class, with a default for every field so input that
 * lacks some fields still decodes.
 */
package app.breach

import kotlinx.serialization.Serializable

/**
 * Nested types like Information and Scores must also be serializable, or this class will not
 * compile.
 */
@Serializable
data class VendorMetadata(
    val alert_flow: String = "",
    val alert_id: String = "",
    val client_id: String = "",
    val information: Information = Information(),
    val references: References = References(),
    val scores: Scores = Scores(),
    val source: Source = Source(),
    val triggering_fields: List<String> = emptyList(),
    val type: String = "",
    val validated: Int = 0
)
