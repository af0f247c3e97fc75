package app.router.model

/**
 * Only category may be null, and isEnabled here is a Boolean.
 */
data class AlertTypesSettings(
    val category: String?, //Category for alert type
    val operation: String,
    val pllGrouping: String,
    val displayName: String, //Displayed name of alert type
    val isEnabled: Boolean
)
