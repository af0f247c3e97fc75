/*
 * Title kind; DEVICE is its only value and is DeviceTitle's default.
 */
package titlebar

enum class TitleType {

    DEVICE
}
