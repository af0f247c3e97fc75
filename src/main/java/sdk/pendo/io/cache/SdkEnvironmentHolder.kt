/*
 * Keeps one shared Environment2 value and decides whether it, together with a context, counts as
 * supported. Callers share the holder through getInstance, so a value given to setEnvironment is
 * seen by every later caller.
 */
package sdk.pendo.io.cache

import android.content.Context
import sdk.pendo.io.debug.DebugModeChecker
import sdk.pendo.io.environment.Environment2

/**
 * Holds the SDK environment.
 *
 * [isSupportedEnvironment] is true only for the DEV and STAGING environments and a context
 * accepted by [DebugModeChecker.isDebuggable].
 */
class SdkEnvironmentHolder {

    companion object {
        private var instance: SdkEnvironmentHolder? = null

        /**
         * Creates the holder on the first call and returns that same instance on every later call.
         */
        fun getInstance(): SdkEnvironmentHolder {
            if (instance == null) {
                instance = SdkEnvironmentHolder()
            }
            return instance!!
        }
    }

    private var environment: Environment2? = null

    fun setEnvironment(environment: Environment2?) {
        this.environment = environment
    }

    fun isSupportedEnvironment(context: Context?): kotlin.Boolean {
        val currentEnvironment = this.environment ?: return false
        val nonNullContext = context ?: return false
        if (currentEnvironment != Environment2.DEV && currentEnvironment != Environment2.STAGING) return false
        return DebugModeChecker.isDebuggable(nonNullContext)
    }
}
