/*
 * Describes the dashboard payload for kotlinx.serialization. A missing key takes the field's
 * default, and a nullable field also accepts an explicit null. The people and things lists stay
 * undecoded as JsonElement values.
 */
package com.bradavo.home.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field has a default, so a dashboard payload missing any key still decodes.
 */
@Serializable
data class DashboardResponseModel(
    val subscriberId: String? = "",
    val emailId: String = "",
    val user: User = User(),
    val status: String? = "",
    val upTime: Long? = 0L,
    val routerOnboarded: Boolean = false,
    val isSecondaryAdmin: Boolean = false,
    val ciepInstalled: Boolean? = false,
    val ciepSubscribed: Boolean? = false,
    val ciepReferrer: List<String>? = emptyList(),
    val ciesInstalled: Boolean? = false,
    val ciesSubscribed: Boolean? = false,
    val ciesReferrer: List<String>? = emptyList(),
    val securityEnabled: Boolean? = false,
    val isEdgeEnabled: Boolean? = false,
    val homeOfficeSupported: Boolean? = false,
    val fenteTra: Boolean? = false,
    val requiresDeleteWarning: Boolean? = false,
    val notificationCount: Int = 0,
    val people: List<JsonElement> = emptyList(),
    val things: List<JsonElement> = emptyList()
) {
    // The subscriber's Wi-Fi roaming (Passpoint) networks
    val roamingNetworks: Boolean? = false
    /**
     * These fields are declared in the body, so they are left out of the data class's equals,
     * hashCode, toString and copy. A copy() gets their initial values back; for example, orgId
     * becomes 0L.
     */
    val orgId: Long? = 0L
    val smtCommunities: List<SMTCommunity>? = emptyList()
    val smduNetworks: List<SMDUNetwork>? = emptyList()
}
