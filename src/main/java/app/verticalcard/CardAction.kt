/*
 * Kinds of action a vertical card can carry, none included.
 */
package app.verticalcard

enum class CardAction {

    NONE,
    PRIMARY,
    LINK
}
