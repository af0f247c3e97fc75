package security.model

import kotlinx.serialization.Serializable

/**
 * Threat usage block of the security summary; no field of it is read.
 */
@Serializable
class ThreatUsageModel
