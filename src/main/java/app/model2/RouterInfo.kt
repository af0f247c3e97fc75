/*
 * Holds a title and a subtitle, both non-null strings.
 */
package app.model2

data class RouterInfo(
    val title: String,
    val subtitle: String
)
