/*
 * Serializable, mutable record of one test's outcome; every field defaults to empty or false.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class TestStatus(
	var id: String = "",
	var backupWANrunning: Boolean = false,
	var result: String = "",
	var failReason: String = "",
    var ssid: String = "",
    var port: String = "",
)
