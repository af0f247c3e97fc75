// Stand-in for the Pendo SDK's platform helpers (sdk.pendo.io.platform, not served here).
package sdk.pendo.io.platform

object PlatformTools {
    fun <R> runSynchronized(lock: Any, block: () -> R): R = synchronized(lock, block)
}
