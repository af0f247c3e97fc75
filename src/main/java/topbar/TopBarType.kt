/*
 * Top bar kind; DetailsTopBar draws the status ring only for DEVICE.
 */
package topbar

enum class TopBarType {

    DEVICE
}
