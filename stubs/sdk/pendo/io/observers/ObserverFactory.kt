// Stand-in for the Pendo SDK's observer factory (sdk.pendo.io.observers, not served here): the
// observer is the given callback; the name only labels it.
package sdk.pendo.io.observers

object ObserverFactory {
    fun <T> create(onNext: (T) -> Unit, name: String): (T) -> Unit = onNext
}
