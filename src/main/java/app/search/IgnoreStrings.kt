/*
 * Empty handler for an Int and two Strings; invoking it has no effect.
 */
package app.search

object IgnoreStrings : (Int, String, String) -> Unit {
    override fun invoke(index: Int, first: String, second: String) {
    }
}
