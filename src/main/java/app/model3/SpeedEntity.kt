/*
 * Holds one speed measurement as a mutable serializable record. Its serial name is fixed to a
 * qualified string, which kotlinx.serialization records as the type name. Equality, hashing and
 * the text form all cover the same six fields.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.SpeedEntity")
class SpeedEntity (
    var download: Double = 0.0,
    var upload: Double = 0.0,
    var ping: Double = 0.0,
    var dateTime: Double = 0.0,
    var phyLinkRate: Int = 0,
    var hitCpuLimit: Int = 0
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeedEntity) return false

        // Doubles are compared with compareTo rather than ==, so NaN equals NaN and 0.0 differs
        // from -0.0.
        if (download.compareTo(other.download)!=0) return false
        if (upload.compareTo(other.upload)!=0) return false
        if (ping.compareTo(other.ping)!=0) return false
        if (dateTime.compareTo(other.dateTime)!=0) return false
        if (phyLinkRate != other.phyLinkRate) return false
        if (hitCpuLimit != other.hitCpuLimit) return false

        return true
    }

    override fun hashCode(): Int {
        // Double.hashCode keeps this in line with equals. It gives one hash for NaN and separate
        // hashes for 0.0 and -0.0, so equal instances always hash alike.
        var result = download.hashCode()
        result = 31 * result + upload.hashCode()
        result = 31 * result + ping.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + phyLinkRate.hashCode()
        result = 31 * result + hitCpuLimit.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpeedEntity(download=$download, upload=$upload, ping=$ping, dateTime=$dateTime, phyLinkRate=$phyLinkRate, hitCpuLimit=$hitCpuLimit)"
    }


}
