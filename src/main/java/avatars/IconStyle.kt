/*
 * Status styles for an avatar's icon, from none to error.
 */
package avatars

enum class IconStyle {

    NONE,
    ONLINE,
    OFFLINE,
    PAUSED,
    ERROR
}
