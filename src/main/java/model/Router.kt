/*
 * Holds a router's identity, status and connected devices for serialization; every property has a
 * default, so decoding tolerates missing keys.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized form uses this fixed name, not the Kotlin package.
 */
@Serializable
@SerialName("com.bradavo.home.model.Router")
data class Router(
    val connectedTo: ConnectedTo = ConnectedTo(),
    val devices: List<Device> = emptyList(),
    val fsanSerialNumber: String = "",
    val isp: String = "",
    val macAddr: String = "",
    val modelNumber: String = "",
    @get:JvmName("routerId")
    val routerId: String = "",
    val routerName: String = "",
    val status: String = "",
    val type: String = ""
) {
    fun getRouterId(): String = routerId
}
