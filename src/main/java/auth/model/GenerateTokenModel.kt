/*
 * Serializable request body that pairs an email with device details and an app origin.
 */
package auth.model

import kotlinx.serialization.Serializable

@Serializable
data class GenerateTokenModel(
    var email: String,
    var mobileDevice: DeviceInfo,
    private val appOrigin : String
) {

    /**
     * With no arguments, the email is empty, the DeviceInfo is default-built and the origin is
     * "CIQ".
     */
    constructor() : this("", DeviceInfo(), "CIQ")
}
