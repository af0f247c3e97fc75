/*
 * Mutable serializable speed record: doubles for download, upload, ping and dateTime, a flag and
 * two integers, all updatable in place after decoding.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.model.SpeedEntity")
data class SpeedEntity(
    var download: Double = 0.0,
    var upload: Double = 0.0,
    var ping: Double = 0.0,
    var dateTime: Double = 0.0,
    var isAnimationBool: Boolean = false,
    var phyLinkRate: Int = 0,
    var hitCpuLimit: Int = 0
)
