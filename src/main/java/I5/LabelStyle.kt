package I5

/** How a settings row draws its title; TEXT is the plain label. */
enum class LabelStyle {
    TEXT
}
