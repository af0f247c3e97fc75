/*
 * Callback taking two Ints and a String that does nothing; it ignores all three.
 */
package app.search

object IgnoreIntIntString : (Int, Int, String) -> Unit {
    override fun invoke(first: Int, second: Int, text: String) {
    }
}
