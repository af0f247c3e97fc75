/*
 * Callback for an Int and String pair that does nothing; it ignores both arguments.
 */
package app.search

object IgnoreIndexedString : (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
    }
}
