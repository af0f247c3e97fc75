/*
 * Accepts a Boolean callback argument and does nothing with it.
 */
package app.search

object IgnoreBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
