/*
 * Holds a monitoring key, breach count, email and status, defaulting to empty.
 */
package app.uimodel

data class ScamWatchIqData(
    val monitoringKey: String = "",
    val breachCount: Int = 0,
    val email: String? = "",
    val status: String? = "",
)
