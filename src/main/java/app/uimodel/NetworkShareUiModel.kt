/*
 * Holds the raw network responses and derives from them the list of shareable networks and the
 * main Wi-Fi password for display. The isBradavoDevice flag picks the source: the primary router
 * SSID and secondary networks when true, or the enabled entries of the SSID list and the
 * passphrase response when false. Every member recomputes from the current fields, so nothing is
 * cached between calls.
 */
package app.uimodel

import app.model2.Network2
import model2.ApigeeNetworkPasswordResponse
import model2.NetworkListResponse
import model2.PrimaryOperatorSsid
import model2.RouterSsidPrimaryResponse
import model2.SecondaryNetEntity
import model2.SecondaryNetworkResponse

/**
 * Each response defaults to a default-constructed instance but stays nullable, so every read goes
 * through safe calls and falls back to empty or false.
 */
data class NetworkShareUiModel(
    val secondaryNetworkResponse: SecondaryNetworkResponse? = SecondaryNetworkResponse(),
    val routerSsidPrimaryResponseModel: RouterSsidPrimaryResponse? = RouterSsidPrimaryResponse(),
    val apigeeNetworksResult: NetworkListResponse? = NetworkListResponse(),
    val apigeeNetworkPasswordResponse: ApigeeNetworkPasswordResponse? = ApigeeNetworkPasswordResponse(),
    val isBradavoDevice: Boolean = true
) {

    /**
     * Networks that can be shared.
     */
    val shareItems: List<Network2>
        get() {
            // A new list is built on every read of shareItems; in the first branch the primary
            // entry comes first, followed by the secondary networks in response order.
            val shareList = mutableListOf<Network2>()

            // Secondary entries copy the primary network's status rather than their own, so a
            // missing primary response makes every secondary show status false.
            if (isBradavoDevice) {
                // Primary network
                routerSsidPrimaryResponseModel?.primary?.let { primary ->
                    shareList.add(
                        Network2(
                            ssID = primary.ssid,
                            status = primary.status == "ON",
                            isPrimaryNetwork = true,
                            networkType = 0,
                            networkName = primary.ssid,
                            networkPassword = primary.password,
                            networkEncryption = primary.encryptType
                        )
                    )
                }

                // Secondary networks
                secondaryNetworkResponse?.wifis?.forEach { secondaryNetwork ->
                    shareList.add(
                        Network2(
                            ssID = secondaryNetwork.getSsid(),
                            status = routerSsidPrimaryResponseModel?.primary?.status.orEmpty() == "ON",
                            isPrimaryNetwork = false,
                            isNetworkExpired = isExpired(secondaryNetwork),
                            isNetworkActive = isActive(secondaryNetwork),
                            networkType = secondaryNetwork.getType(),
                            networkName = secondaryNetwork.getSsid(),
                            networkPassword = secondaryNetwork.getPassword(),
                            networkEncryption = secondaryNetwork.getEncryptionType().toString(),
                            eventReferenceId = secondaryNetwork.getEventId()
                        )
                    )
                }
            } else {
                // Enable is matched case-insensitively against "true"; beaconType "off" or "none"
                // in any case maps to encryption "0", e.g. "None" gives "0", while any other
                // value, such as "WPA", gives "1". No password is set on these entries.
                apigeeNetworksResult?.ssidList?.filter { it.Enable.equals("true", true) }
                    ?.forEach { ssid ->
                        shareList.add(
                            Network2(
                                ssID = ssid.ssidName,
                                status = true,
                                isPrimaryNetwork = true,
                                isNetworkExpired = false,
                                isNetworkActive = false,
                                networkType = 0,
                                networkName = ssid.ssid,
                                networkEncryption = if (ssid.beaconType.equals("off", true) || ssid.beaconType.equals("none", true)) {
                                    "0"
                                } else {
                                    "1"
                                }
                            )
                        )
                    }
            }

            // The mutable list is returned typed as read-only List.
            return shareList
        }

    /**
     * Get the id of a specific network by SSID name: the id its password is fetched by (the SSID
     * list carries no password).
     */
    fun getPasswordForNetwork(ssidName: String): String {
        // Gives an empty string when the list is null or no name matches; with duplicate names the
        // first match is used.
        return getNetworkBySsidName(ssidName)?.id.orEmpty()
    }

    /**
     * Get main WiFi password.
     */
    fun getPassword(): String {
        // The flag chooses which response supplies the password, and a null at any step yields an
        // empty string.
        return if (isBradavoDevice) {
            routerSsidPrimaryResponseModel?.primary?.password.orEmpty()
        } else {
            apigeeNetworkPasswordResponse?.prConfig?.keyPassphrase.orEmpty()
        }
    }

    /**
     * Find network by SSID in secondary networks, or an empty entity if none matches.
     */
    fun findNetworkBySsid(ssid: String): SecondaryNetEntity {
        // Never returns null: a missing list or no match gives a default-constructed entity, and
        // duplicate SSIDs resolve to the first in list order.
        return secondaryNetworkResponse?.wifis?.firstOrNull { it.getSsid() == ssid } ?: SecondaryNetEntity()
    }

    /**
     * Helper: Check if secondary network has expired.
     */
    private fun isExpired(secondaryNetwork: SecondaryNetEntity): Boolean {
        // An indefinite network is never reported as expired.
        return if (secondaryNetwork.isIndefinite()) {
            false
        } else {
            // With end 1000 and current time 1500, the network is expired; end exactly equal to
            // now is neither expired nor active.
            secondaryNetwork.getDuration().end < System.currentTimeMillis()
        }
    }

    /**
     * Helper: Check if secondary network is active.
     */
    private fun isActive(secondaryNetwork: SecondaryNetEntity): Boolean {
        // Indefinite networks are reported inactive, the same result as an expired timed network.
        return if (secondaryNetwork.isIndefinite()) {
            false
        } else {
            secondaryNetwork.getDuration().end > System.currentTimeMillis()
        }
    }

    /**
     * Helper: Find Apigee network by SSID name.
     */
    private fun getNetworkBySsidName(ssidName: String): PrimaryOperatorSsid? {
        // The comparison is exact and case-sensitive.
        return apigeeNetworksResult?.ssidList?.firstOrNull { it.ssidName == ssidName }
    }
}
