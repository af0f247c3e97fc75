/*
 * Holds one breached email with its monitoring key and occurrence date; every field is nullable
 * and defaults to empty.
 */
package alerts.model

import kotlinx.serialization.Serializable

@Serializable
data class BreachedEmails(
    var email: String? = "",
    var monitoringKey: String? = "",
    var dateOccurred: String? = ""
)
