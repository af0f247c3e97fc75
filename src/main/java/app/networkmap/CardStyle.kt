/*
 * Seven constants naming network map card styles; their ordinals follow declaration order,
 * starting with BASIC.
 */
package app.networkmap

enum class CardStyle {

    BASIC,
    SYSTEM,
    DEVICE,
    CONSTRAINED,
    DEFAULT,
    DYNAMIC,
    IMAGE
}
