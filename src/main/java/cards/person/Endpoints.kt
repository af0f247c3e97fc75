package cards.person

/**
 * Background colour of a person card.
 */
enum class Endpoints {
    WHITE
}
