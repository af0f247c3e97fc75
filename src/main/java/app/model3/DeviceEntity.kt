/*
 * Holds one device's record as a mutable kotlinx.serialization class; every constructor property
 * has a default, so decoding fills any missing key with it, and three properties map to the JSON
 * keys named in their @SerialName.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import people.model.Profile

/**
 * Polymorphic encoding writes this serial name as the type discriminator, so stored data stays
 * readable after moving or renaming the class only if this string is unchanged.
 */
@Serializable
@SerialName("com.bradavo.things.model.DeviceEntity")
class DeviceEntity(
    var deviceId: String? = null,
    var name: String? = null,
    var router: ConnectionAddress? = ConnectionAddress(),
    var signalStrength: String? = null,
    var networkUsage: SpeedEntity? = SpeedEntity(),
    var fingerprint: FingerPrintEntity? = FingerPrintEntity(),
    var dataUsage: DataUsage? = DataUsage(),
    var type : Int = 0,
    @SerialName("is-mld")
    val isMld: Boolean = false,
    @SerialName("mld-band-channel")
    val mldBandChannel : List<MldBandChannel>? = listOf(),
    @SerialName("id")
    var idNum: Int = 0,
    var subType: Int = 0,
    var connected2network: Boolean = false,
    var ipAddress: String? = "",
    var macAddr: String? = "",
    var band: String? = "",
    var channel: String? = "",
    var connectionStatus: String? = "",
    var status: String? = "",
    var ifType: String? = "",
    var location: String? = "",
    var missingPerfData: Boolean = false,
    var isBlockable: Boolean = false,
    var online: Boolean = false,
    var wifiMode: String? = "",
    var mode: String? = "",
    var networkPriority: String = "",
    var profileBelongsTo: String = "",
    var placeBelongsTo: String = "",
    var effScore: Double = 0.0,
    var profile: Profile = Profile(),
    var place:PlaceEntity = PlaceEntity(),
    var macRandomizationEnabled: Boolean? = false,
    var lastSeen: Long? = 0,
    var skipDevice: Boolean = false
) {
    /**
     * Body properties with backing fields are serialized too; starting at null keeps both optional
     * on decode.
     */
    var hasInternetProfile: Boolean? = null
    var assignedUserProfile: String? = null
}
