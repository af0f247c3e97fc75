// Stand-in for the Pendo SDK's configuration classes (sdk.pendo.io.config, not served here):
// debug flags are off, the framework is native, and privacy masking follows its constructor.
package sdk.pendo.io.config

import sdk.pendo.io.Pendo

object DebugFlags {
    fun showTextNodes(): Boolean = false

    fun getFramework(): Pendo.PendoOptions.Framework = Pendo.PendoOptions.Framework.NATIVE
}

class PrivacyConfig(private val masked: Boolean = false) {
    fun shouldMask(): Boolean = masked

    fun isMasked(): Boolean = masked
}
