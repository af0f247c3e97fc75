/*
 * Avatar sizes; declaration order is not size order, so avoid ordinals.
 */
package avatars

enum class AvatarSize {

    XL,
    MD,
    SM,
    LG,
    XS,
    XL_2
}
