/*
 * No-op date callback used as ListWithButton's default, so picked dates are ignored.
 */
package app.compose.listitem

internal object DefaultDateCallback : (String) -> Unit {
    override fun invoke(it: String) {
        // do nothing
    }
}
