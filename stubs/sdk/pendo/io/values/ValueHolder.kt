// Stand-in for the Pendo SDK's value holder contract (sdk.pendo.io.values, not served here).
package sdk.pendo.io.values

interface ValueHolder {
    val value: Any?
}
