/*
 * Wraps a list of AppEntity; a missing "apps" key decodes as an empty list.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class AppSearchResponse(
    val apps: List<AppEntity>? = emptyList()
)
