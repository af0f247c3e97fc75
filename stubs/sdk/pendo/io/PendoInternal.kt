// Stand-in for the Pendo SDK's internal session calls that JWT.kt makes (sdk.pendo.io, not served
// here): there is no Pendo session, so each call does nothing.
package sdk.pendo.io

internal object PendoInternal {

    fun b(key: String, value: String) {
    }

    fun c(key: String, value: String) {
    }

    fun e(token: String, publicKey: String) {
    }
}
