/*
 * Wraps one nullable router id as a serializable request body with a fixed serial name. Equality
 * and hashing depend only on that id.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.WpsStartRequestBody")
class WpsStartRequestBody(private var routerId: String? = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WpsStartRequestBody) return false

        if (routerId != other.routerId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, matching equals, which treats two null ids as equal.
        return routerId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "WpsStartRequestBody(routerId=$routerId)"
    }


}
