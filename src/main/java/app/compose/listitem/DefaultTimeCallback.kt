/*
 * No-op time callback, ListWithButton's default, which discards every selected time string.
 */
package app.compose.listitem

object DefaultTimeCallback : (String) -> Unit {
    override fun invoke(function: String) {
        // do nothing
    }

}
