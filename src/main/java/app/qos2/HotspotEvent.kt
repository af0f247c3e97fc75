/*
 * Sealed event set: SSID, password or security changes carry the new value; Dismissed carries
 * nothing.
 */
package app.qos2

import app.model2.SecurityType

sealed class HotspotEvent {

    data class SsidChanged(val ssid: String): HotspotEvent()

    data class PasswordChanged(val password: String): HotspotEvent()

    data class securityChanged(val security: SecurityType): HotspotEvent()

    object Dismissed: HotspotEvent()
}
