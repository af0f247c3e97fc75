/*
 * Label with a count and a selection flag; as a plain class, not a data class, it compares by
 * identity.
 */
package app.model2

class LabelItem(
    val label: String,
    val count: Int,
    val isSelected: Boolean)
