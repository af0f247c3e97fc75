/*
 * Pairs a description with a screen string, both of them required and non-null.
 */
package app.model2

data class PopupMenuItem(
    val description: String,
    val screen: String
)
