// Stand-in for the Pendo SDK's dependency-injection scope (sdk.pendo.io.scope, not served here).
package sdk.pendo.io.scope

open class Scope
