/*
 * A header kind with two entries, MENU and DEVICE.
 */
package header

enum class HeaderType {

    MENU,
    DEVICE
}
