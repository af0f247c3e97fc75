/*
 * Records which device features are available: nearly every entry is a nullable Boolean flag
 * defaulting to false, plus one speed-test type string and a list of feature names.
 * kotlinx.serialization generates the encoding and decoding, so keys missing from the input take
 * these defaults.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName is the class's serial name, used as the type discriminator in polymorphic
 * encoding, not as field keys. An explicit null in the input stays null rather than becoming
 * false, so test flags with == true. supportedFeatures is non-null, so a null there fails decoding
 * under default settings.
 */
@Serializable
@SerialName("com.bradavo.networks.model.Availabilitys")
data class Availabilitys(
    val securityByPass: Boolean? = false,
    val timeLimit: Boolean? = false,
    val psd: Boolean? = false,
    val safeSearch: Boolean? = false,
    val youtubeRestriction: Boolean? = false,
    val basicPCTimeLimits: Boolean? = false,
    val proofService: Boolean? = false,
    val qosService: Boolean? = false,
    val ledDimming: Boolean? = false,
    val ledOnOff: Boolean? = false,
    val wps: Boolean? = false,
    val satellite: Boolean? = false,
    val passiveVPN: Boolean? = false,
    val splitSsid: Boolean? = false,
    val speedtestByCountry: Boolean? = false,
    val defaultRestriction: Boolean? = false,
    val wifi6: Boolean? = false,
    val bwShapingOn: Boolean? = false,
    val passpoint: Boolean? = false,
    val DoH: Boolean? = false,
    val icloudrelay: Boolean? = false,
    val sfpModule: Boolean? = false,
    val specialCharacterPasswordDisabled: Boolean? = false,
    val speedTestType: String? = "",
    val smbStaffManagement: Boolean? = false,
    val isZyxelDevice: Boolean? = false,
    val smbStaffNetworkSharedMode: Boolean? = false,
    val smb: Boolean? = false,
    val smbWiredPos: Boolean? = false,
    val smbWiredPosSat: Boolean? = false,
    val fdGenricConfig: Boolean? = false,
    val smbWiredBackup: Boolean? = false,
    val udpSpeedTestSupportedModel: Boolean? = false,
    val supportedFeatures: ArrayList<String> = arrayListOf()

)
