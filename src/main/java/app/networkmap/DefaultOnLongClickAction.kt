/*
 * Empty callback used as CustomNetworkMap's default onLongClick; invoking it does nothing.
 */
package app.networkmap

object DefaultOnLongClickAction : () -> Unit {
    override fun invoke() {}
}
