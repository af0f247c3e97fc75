/*
 * Singleton (Float) -> Unit function that ignores its argument; the default onValueChange.
 */
package slider.variations

internal object StartValueIgnorer : (Float) -> Unit {
    override fun invoke(value: Float) {}
}
