/*
 * Singleton (Float) -> Unit function that ignores its argument; the default onValueChangeFinished.
 */
package slider.variations

internal object EndValueIgnorer : (Float) -> Unit {
    override fun invoke(value: Float) {}
}
