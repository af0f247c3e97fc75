/*
 * Holds one speed measurement decoded by kotlinx.serialization: download, upload and ping as
 * Doubles, two Int fields and a Double timestamp, each defaulting to zero when absent. A getter
 * exposes every field, and equals, hashCode and toString cover all six.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.Speed")
class Speed(private val download: Double = 0.0,
            private val hitCpuLimit: Int = 0,
            private val phyLinkRate: Int = 0,
            private val ping: Double = 0.0,
            private val upload: Double = 0.0,
            private val timestamp: Double = 0.0,
) {

    fun getDownload(): Double {
        return download
    }

    fun getHitCpuLimit(): Int {
        return hitCpuLimit
    }

    fun getPhyLinkRate(): Int {
        return phyLinkRate
    }

    fun getPing(): Double {
        return ping
    }

    fun getTimestamp(): Double {
        return timestamp
    }

    /**
     * Doubles are compared with compareTo, not ==, so NaN equals NaN and 0.0 differs from -0.0
     * (0.0.compareTo(-0.0) is 1), in step with Double.hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Speed) return false

        if (download.compareTo(other.download) != 0) return false
        if (hitCpuLimit != other.hitCpuLimit) return false
        if (phyLinkRate != other.phyLinkRate) return false
        if (ping.compareTo(other.ping) != 0) return false
        if (upload.compareTo(other.upload) != 0) return false
        if (timestamp.compareTo(other.timestamp) != 0) return false

        return true
    }

    fun getUpload(): Double {
        return upload
    }

    /**
     * Hashes fields in the same order equals checks them, mixing each with multiplier 31.
     */
    override fun hashCode(): Int {
        var result = download.hashCode()
        result = 31 * result + hitCpuLimit.hashCode()
        result = 31 * result + phyLinkRate.hashCode()
        result = 31 * result + ping.hashCode()
        result = 31 * result + upload.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "Speed(download=$download, hitCpuLimit=$hitCpuLimit, phyLinkRate=$phyLinkRate, ping=$ping, upload=$upload, timestamp=$timestamp)"
    }
}
