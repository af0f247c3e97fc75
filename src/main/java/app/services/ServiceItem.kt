package app.services

/**
 * One router service in the manage-services list: its shown name, its service key (for example
 * "CIEP" or "CIES") and its localized install status.
 */
data class ServiceItem(
    val name: String = "",
    val key: String = "",
    val status: String = "",
)
