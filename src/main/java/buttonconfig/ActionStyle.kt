package buttonconfig

/** How a section header draws its action. */
enum class ActionStyle {
    TEXT
}
