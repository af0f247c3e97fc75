package tooltips

/**
 * Side of the tooltip the caret points from.
 */
enum class CaretPosition {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
