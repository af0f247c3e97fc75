/*
 * Both strings default to empty, so BelongsToUiModel() needs no arguments.
 */
package app.model2

data class BelongsToUiModel(
    val placeName: String = "",
    val placeCount: String = ""
)
