package security.model

import kotlinx.serialization.Serializable

/**
 * Request body to skip or unskip all devices.
 *
 * ### JSON Example:
 * ```json
 * {
 *   "skip": true
 * }
 * ```
 *
 * @property skip Boolean flag to skip (`true`) or unskip (`false`) all devices.
 */
@Serializable
data class SkipAllRequestBody(var skip: Boolean)
