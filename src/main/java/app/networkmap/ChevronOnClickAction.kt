/*
 * Empty callback used as GetChevronIcon's default click; invoking it does nothing.
 */
package app.networkmap

object ChevronOnClickAction : () -> Unit {
    override fun invoke() {}
}
