/*
 * The five states a device container can be shown in.
 */
package app.devicecontainer

enum class DeviceStatus {

    ONLINE,
    PAUSED,
    OFFLINE,
    BRAND,
    ERROR
}
