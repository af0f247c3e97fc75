/*
 * Holds one speed test result (rates, ping, timestamp, failure status, link and CPU figures) for
 * kotlinx.serialization, and gives every property a default so that keys missing from the input
 * still decode.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name replaces the Kotlin class name in serial descriptors, while the
 * property serial names equal the property names. An explicit JSON null becomes null in a nullable
 * field, but a missing key becomes "" or 0.
 */
@Serializable
@SerialName("com.example.model.SpeedTestResultResponseModel")
data class SpeedTestResult(
	@SerialName("routerId")
	val routerId: String? = "",

	@SerialName("downloadRate")
	val downloadRate: Double = 0.0,

	@SerialName("uploadRate")
	val uploadRate: Double = 0.0,

	@SerialName("isFinal")
	val isFinal: Boolean = false,

	@SerialName("dateTime")
	val dateTime: Double = 0.0,

	@SerialName("isFailure")
	val isFailure: Boolean = false,

	@SerialName("failureReason")
	val failureReason: String? = "",

	@SerialName("ping")
	val ping: Double = 0.0,

	@SerialName("phyLinkRate")
	val phyLinkRate: Int? = 0,

	@SerialName("hitCpuLimit")
	val hitCpuLimit: Int? = 0
)
