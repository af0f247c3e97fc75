/*
 * Empty callback that every tap on the IMAGE-style Wi-Fi icon invokes.
 */
package app.networkmap

object WifiIconOnClickAction : () -> Unit {
    override fun invoke() {}
}
