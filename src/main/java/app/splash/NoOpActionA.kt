/*
 * Singleton no-argument action whose invocation has no effect at all.
 */
package app.splash

object NoOpActionA : () -> Unit { override fun invoke() {} }
