/*
 * Network status icons: signal levels, offline, error and a brand icon.
 */
package app.wifi

enum class NetworkStatusIcon {

    STRONG_SIGNAL,
    WEAK_SIGNAL,
    VERY_LOW,
    OFFLINE,
    ERROR,
    BRAND
}
