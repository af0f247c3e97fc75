package listitem

/** The order of a list item's title and subtitle; FLIPPED puts the subtitle first. */
enum class TextOrder {
    FLIPPED
}
