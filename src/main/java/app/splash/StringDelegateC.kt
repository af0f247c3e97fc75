/*
 * Forwards every string value unchanged to the wrapped onChange callback.
 */
package app.splash

private class StringDelegateC(private val onChange: (String) -> Unit) : (String) -> Unit {
    override fun invoke(value: String) = onChange(value)
}
