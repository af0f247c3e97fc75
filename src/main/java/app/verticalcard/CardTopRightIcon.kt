/*
 * Icon choices for a vertical card's top-right corner, or none.
 */
package app.verticalcard

enum class CardTopRightIcon {

    NONE,
    CHECK,
    ALERT,
    ARROW,
    CLOSE,
    BADGE
}
