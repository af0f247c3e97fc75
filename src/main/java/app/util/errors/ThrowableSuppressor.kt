/*
 * Attaches one throwable to another as suppressed by calling Throwable's addSuppressed through
 * reflection. The companion's init looks up the methods once, and addSuppressed does nothing when
 * the lookup finds no match. Subclasses can override both the sink factory and the forwarding
 * step.
 */
package app.util.errors

import java.lang.reflect.Method
import sink.DefaultSink
import sink.Sink

internal abstract class ThrowableSuppressor {
    open fun createSink(): Sink = DefaultSink()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        with(SuppressionMethods.addSuppressedMethod) {
            // The safe call skips the invoke when no matching method was found, so nothing is
            // recorded on the cause.
            this?.invoke(cause, exception)
        }
    }

    private class SuppressionMethods {

        companion object {
            val instance = SuppressionMethods()

            // Reflective handles to Throwable's suppression methods, null when absent.
            val addSuppressedMethod: Method?
            val getSuppressedMethod: Method?

            init {
                val methods = Throwable::class.java.methods

                addSuppressedMethod = methods.firstOrNull {
                    // This picks the addSuppressed overload whose only parameter is Throwable.
                    it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
                }

                getSuppressedMethod = methods.firstOrNull {
                    it.name == "getSuppressed"
                }
            }
        }
    }
}
