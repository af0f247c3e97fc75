/*
 * A serializable model holding a nullable list of trusted alerts, empty by default.
 */
package security.model

import kotlinx.serialization.Serializable

@Serializable
data class TrustedListModel(
    val whitelist: List<TrustedAlert>? = emptyList()
)
