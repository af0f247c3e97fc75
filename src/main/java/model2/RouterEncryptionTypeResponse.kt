/*
 * Wraps a non-null list of types, which is empty when the key is absent.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class RouterEncryptionTypeResponse(
    val types: List<TypeModel> = emptyList(),
)
