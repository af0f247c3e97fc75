package app.ui.chips

/**
 * Interaction state a chip is drawn in.
 */
enum class Endpoints {
    ENABLE,
    HOVER,
    FOCUS,
    PRESSED,
    DISABLE,
    SKELETON,
    ERROR
}
