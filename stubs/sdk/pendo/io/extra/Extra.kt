// Stand-in for the Pendo SDK's extra instance parameters (sdk.pendo.io.extra, not served here).
package sdk.pendo.io.extra

open class Extra
