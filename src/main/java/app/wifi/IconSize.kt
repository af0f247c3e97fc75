/*
 * Icon sizes for the wifi package, small and medium only.
 */
package app.wifi

enum class IconSize {

    SMALL,
    MEDIUM
}
