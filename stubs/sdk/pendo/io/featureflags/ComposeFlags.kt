// Stand-in for the Pendo SDK's Compose feature flag (sdk.pendo.io.featureflags, not served here):
// off, so no Compose screen is walked.
package sdk.pendo.io.featureflags

object ComposeFlags {
    fun isEnabled(): Boolean = false
}
