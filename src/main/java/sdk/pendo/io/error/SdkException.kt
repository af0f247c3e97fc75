/*
 * Defines an exception that carries only a message, passed straight to Exception.
 */
package sdk.pendo.io.error

class SdkException(msg:String) : Exception(msg) {
}
