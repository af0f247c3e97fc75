/*
 * Looks up Wi-Fi security groups and beacon types in a list of StationInfo entries that carry JSON
 * data. findSsidByBeaconType searches the configuration of the SecurityOptions entry.
 * getBeaconTypes reads the BeaconType field of the entry whose featureName matches the given ssid.
 * Both compare names case-insensitively, and they return null or an empty list when a step is
 * missing.
 */
package app.beacon

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import model2.Property as StationInfo

object BeaconLookup {

    // Returns the key of the first security option group that lists the given beacon type.
    fun findSsidByBeaconType(
        beaconType: String,
        stationInfoList: List<StationInfo>?
    ): String? {
        // A null list, no SecurityOptions entry, or a null configuration gives null, and only the
        // first matching entry is searched; e.g. {"WPA2": {"m": "Beacon"}} with beaconType
        // "beacon" returns "WPA2".
        return stationInfoList
            ?.firstOrNull {
                it.featureName.equals(
                    "SecurityOptions",
                    ignoreCase = true
                )
            }
            ?.configuration
            ?.entries
            ?.firstNotNullOfOrNull { (security, opts) ->
                if (opts !is JsonObject || opts.isEmpty()) return@firstNotNullOfOrNull null

                // Only primitive values directly inside the group are compared, and takeIf turns a
                // false into null so the search moves on to the next group.
                opts.any { (_, value) ->
                    value is JsonPrimitive &&
                            value.jsonPrimitive.content.equals(
                                beaconType,
                                ignoreCase = true
                            )
                }.takeIf { it }
                    ?.let { security }
            }
    }

    fun getBeaconTypes(
        ssid: String,
        stationInfoList: List<StationInfo>?
    ): List<String> {
        // valueList must be a JSON array of primitives, since jsonArray and jsonPrimitive throw
        // instead of returning an empty list.
        return stationInfoList
            ?.firstOrNull {
                // The ssid is matched against featureName, and only the first such entry is read.
                it.featureName.equals(ssid, ignoreCase = true)
            }
            ?.fields
            ?.firstOrNull { it.name.equals("BeaconType", ignoreCase = true) }
            ?.valueList
            ?.jsonArray
            ?.map { it.jsonPrimitive.content }
            ?: emptyList()
    }

}
