/*
 * Passes onResult the key of the first location whose displayName equals the input, or an empty
 * string.
 */
package app.splash

import location.Location

private class LookupLabelAction(
    private val locations: List<Location>,
    private val onResult: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(data: String) {
        onResult(locations.firstOrNull { data == it.displayName }?.key.orEmpty())
    }
}
