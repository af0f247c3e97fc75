/*
 * Describes a router link decoded by kotlinx.serialization, where the JSON key "interface" fills
 * the interfaces field; each value is a nullable string defaulting to empty, read through the
 * getters and compared field by field.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.ConnectedToRouter")
class ConnectedToRouter(@SerialName("interface") private val interfaces: String? = "",
                        private val routerId: String? = "",
                        private val routerMac: String? = "",
) {
    fun getInterface(): String? {
        return interfaces
    }

    fun getRouterId(): String? {
        return routerId
    }

    fun getRouterMac(): String? {
        return routerMac
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectedToRouter) return false

        if (interfaces != other.interfaces) return false
        if (routerId != other.routerId) return false
        if (routerMac != other.routerMac) return false

        return true
    }

    /**
     * Calling hashCode on a String? uses Kotlin's null-safe extension, which gives 0 for null, so
     * an instance with all three fields null hashes to 0 without throwing.
     */
    override fun hashCode(): Int {
        var result = interfaces.hashCode()
        result = 31 * result + routerId.hashCode()
        result = 31 * result + routerMac.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConnectedToRouter(interface=$interfaces, routerId=$routerId, routerMac=$routerMac)"
    }
}
