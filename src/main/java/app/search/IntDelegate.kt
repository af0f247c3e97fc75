/*
 * Wraps an Int consumer and forwards each value to it unchanged.
 */
package app.search

class IntDelegate(private val action: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(value: Int) {
        action(value)
    }
}
