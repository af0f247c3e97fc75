/*
 * Shared no-argument action that ignores every call made to it.
 */
package app.splash

object NoOpActionC : () -> Unit { override fun invoke() {} }
