package model2

import kotlinx.serialization.Serializable

/**
 * Equipment details as the Apigee device call reports them; absent keys decode to empty strings.
 */
@Serializable
data class ApigeeDeviceInfoResponse(
    val recordId: String? = "",
    val serialNumber: String? = "",
    val macAddress: String? = "",
    val mode: String? = "",
    val wanAccessType: String? = "",
    val lastInformTime: String? = "",
    val softwareVersion: String? = "",
    val manufacturer: String? = "",
    val modelName: String? = "",
    val hardwareSerialNumber: String? = "",
    val registrationId: String? = "",
    val ipAddress: String? = "",
    val subnetMask: String? = "",
    val defaultGateway: String? = "",
    val udpConnectionRequestAddr: String? = "",
    val periodicInformInterval: String? = ""
)
