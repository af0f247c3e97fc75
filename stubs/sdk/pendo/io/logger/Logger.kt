// Stand-in for the Pendo SDK's dependency-injection logger (sdk.pendo.io.logger, not served here).
package sdk.pendo.io.logger

open class Logger
