/*
 * Empty callback used as NetworkMap's default onLongClick; invoking it does nothing.
 */
package app.networkmap

object DefaultNetworkMapOnLongClickAction: () -> Unit {
    override fun invoke() {}
}
