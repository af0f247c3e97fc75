package divider

enum class DividerType {

    FULL_WIDTH_THICK,
    NONE,
    THIN
}
