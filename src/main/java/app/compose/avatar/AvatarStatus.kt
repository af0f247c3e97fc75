/*
 * An avatar is online, paused, or has no status (NONE).
 */
package app.compose.avatar

enum class AvatarStatus {

    ONLINE,
    PAUSED,
    NONE
}
