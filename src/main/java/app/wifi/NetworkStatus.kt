/*
 * Network signal levels; declaration order does not rank signal strength.
 */
package app.wifi

enum class NetworkStatus {

    WEAK_SIGNAL,
    STRONG_SIGNAL,
    VERY_LOW
}
