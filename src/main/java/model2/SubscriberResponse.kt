/*
 * Holds feature flags and settings decoded through kotlinx.serialization. Each property is bound
 * to a serialized key by its @SerialName, and every property has a default, so an object is still
 * built when keys are absent. Nested OrgConfig, Availability and FeatureProperties values are
 * decoded by their own serializers.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.FeatureAvailabilty")
data class SubscriberResponse (
    @SerialName("StandardTr143")
    val standardTr143: Boolean? = false,
    @SerialName("CalixTR143Ondemand")
    val bradavoTr143OnDemand: Boolean? = false,
    @SerialName("BradavoUDPOndemand")
    val bradavoUdpOnDemand: Boolean? = false,
    @SerialName("OoklaOndemand")
    val ooklaOnDemand: Boolean? = false,
    @SerialName("OoklaPrivateOndemand")
    val ooklaPrivateOnDemand: Boolean? = false,
    @SerialName("CSPIEnabled")
    val cspiEnabled: Boolean? = false,
    @SerialName("SpeedtestByCountry")
    val speedtestByCountry: Boolean? = false,
    @SerialName("TR143Background")
    val tr143Background: Boolean? = false,
    @SerialName("CalixTR143Background")
    val bradavoTr143Background: Boolean? = false,
    @SerialName("BradavoUDPBackground")
    val bradavoUdpBackground: Boolean? = false,
    @SerialName("OoklaPrivateBackground")
    val ooklaPrivateBackground: Boolean? = false,
    @SerialName("ooklaPublicEntitlement")
    val ooklaPublicEntitlement: Boolean? = false,
    @SerialName("ooklaPrivateEntitlement")
    val ooklaPrivateEntitlement: Boolean? = false,
    @SerialName("FeatureProperties")
    val featureProperties: ArrayList<FeatureProperties> = arrayListOf(),
    @SerialName("OrgConfig")
    val orgConfig: OrgConfig? = OrgConfig(),
    @SerialName("Availability")
    val availability : Availability? = Availability()
){
    /**
     * Replaces the data-class toString. The labels are fixed text, not taken from property or
     * serial names, so renaming a property leaves them stale. Nested values print through their
     * own toString.
     */
    override fun toString(): String {
        return "FeatureAvailabilty(StandardTr143=$standardTr143, BradavoTR143Ondemand=$bradavoTr143OnDemand, BradavoUDPOndemand=$bradavoUdpOnDemand, OoklaOndemand=$ooklaOnDemand, OoklaPrivateOndemand=$ooklaPrivateOnDemand, cspiEnabled=$cspiEnabled, SpeedtestByCountry=$speedtestByCountry, TR143Background=$tr143Background, BradavoTR143Background=$bradavoTr143Background, BradavoUDPBackground=$bradavoUdpBackground, OoklaPrivateBackground=$ooklaPrivateBackground, ooklaPublicEntitlement=$ooklaPublicEntitlement, ooklaPrivateEntitlement=$ooklaPrivateEntitlement, FeatureProperties=${featureProperties}, OrgConfig=${orgConfig}, Availabilitys=${availability})"
    }
}
