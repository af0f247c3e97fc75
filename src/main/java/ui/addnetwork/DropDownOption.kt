package ui.addnetwork

/**
 * Data class to represent dropdown options.
 */
data class DropDownOption(
    val name: String,
    val isSelectable: Boolean,
)
