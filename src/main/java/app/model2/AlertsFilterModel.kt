/*
 * Immutable pair of a filter string and its display name.
 */
package app.model2

data class AlertsFilterModel(
    val filter: String,
    val displayName: String
)
