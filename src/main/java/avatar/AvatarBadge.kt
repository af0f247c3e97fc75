/*
 * Avatar badge choices; NONE is the only entry.
 */
package avatar

enum class AvatarBadge {

    NONE
}
