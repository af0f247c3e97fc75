package security.model

import kotlinx.serialization.Serializable

/**
 * Request body to skip or unskip a specific device.
 *
 * ### JSON Example:
 * ```json
 * {
 *   "deviceId": "device-99",
 *   "skip": true
 * }
 * ```
 *
 * @property deviceId The unique identifier of the device to be skipped or unskipped.
 * @property skip Boolean flag indicating whether to skip (`true`) or unskip (`false`).
 */
@Serializable
data class SkipDeviceRequestBody(var deviceId: String, var skip: Boolean)
