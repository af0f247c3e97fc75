/*
 * How an avatar is filled: an initial, an image or an icon.
 */
package avatar

enum class AvatarType {

    EMPTY_STATE_INITIAL,
    IMAGE,
    EMPTY_STATE_ICON
}
