package app.router.model

/**
 * isEnabled is a String here, unlike the Boolean in AlertTypesSettings.
 */
data class AlertTypesUpdateSettings(
    val category: String?, //Category for alert type
    val operation: String,
    val isEnabled: String
)
