/*
 * Stateless singleton action; calling it does nothing and returns Unit.
 */
package app.splash

object NoOpActionB : () -> Unit { override fun invoke() {} }
