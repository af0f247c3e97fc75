/*
 * Avatar fillings: empty-state initial, image or empty-state icon.
 */
package avatars

enum class AvatarContent {

    EMPTY_STATE_INITIAL,
    IMAGE,
    EMPTY_STATE_ICON
}
