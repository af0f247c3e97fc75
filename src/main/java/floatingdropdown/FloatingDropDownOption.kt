package floatingdropdown

/**
 * One entry of a floating drop down. An entry that is not selectable is shown dimmed and ignores
 * taps.
 */
data class FloatingDropDownOption(
    val text: String,
    val selectable: Boolean = true
)
