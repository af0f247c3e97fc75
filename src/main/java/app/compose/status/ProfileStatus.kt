/*
 * Three presence states for a profile: ONLINE, PAUSED and OFFLINE.
 */
package app.compose.status

enum class ProfileStatus {

    ONLINE,
    PAUSED,
    OFFLINE
}
