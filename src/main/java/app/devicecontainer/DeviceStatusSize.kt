/*
 * The two sizes a device status can be drawn at.
 */
package app.devicecontainer

enum class DeviceStatusSize {

    MEDIUM,
    SMALL
}
