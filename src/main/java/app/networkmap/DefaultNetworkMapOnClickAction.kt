/*
 * Empty callback used as NetworkMap's default onClick; invoking it does nothing.
 */
package app.networkmap

object DefaultNetworkMapOnClickAction : () -> Unit {
    override fun invoke() {}
}
