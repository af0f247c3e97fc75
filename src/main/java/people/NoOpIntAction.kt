/*
 * Shared single-Int callback that ignores its argument, used as a default.
 */
package people

internal object NoOpIntAction : (Int) -> Unit {
    override fun invoke(value: Int) = Unit
}
