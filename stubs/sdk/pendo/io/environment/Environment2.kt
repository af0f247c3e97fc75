// Stand-in for the Pendo SDK's environment names (sdk.pendo.io.environment, not served here).
package sdk.pendo.io.environment

enum class Environment2 { DEV, STAGING }
