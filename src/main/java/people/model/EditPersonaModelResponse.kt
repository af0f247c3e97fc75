/*
 * Holds a persona's name, id, blocked flag and stations; fields are nullable but default to
 * non-null values.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class EditPersonaModelResponse(
    val blocked: Boolean? = false,
    val name: String? = "",
    val personaId: String? = "",
    val stations: List<EditStation>? = listOf()
)
