/*
 * Mutable result of router setup, carrying organization, provider and server details; the vars let
 * callers fill in or adjust fields after decoding.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take their defaults: strings become empty and secureOnboarding false, but
 * isBradavoDevice becomes true.
 */
@Serializable
@SerialName("com.bradavo.home.model.RouterSetupResponse")
data class RouterSetupResponse(
    var routerId: String = "",
    var secureOnboarding: Boolean = false,
    var isBradavoDevice: Boolean = true,
    var orgId: String = "",
    var spid: String = "",
    var serviceProviderName: String = "",
    var referrer: String = "",
    var serverInfo: ServerInfoEntity = ServerInfoEntity()
)
