package app.verticalcard

/**
 * Background colour of a vertical card.
 */
enum class CardBackground {
    WHITE
}
