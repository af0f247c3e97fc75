package fetcher.uri

import app.request.LoadContext

/**
 * Turns image data of type [T] into the form the loader reads, or null when it does not apply.
 */
interface DataFetcher<T> {
    fun load(data: T, loadContext: LoadContext): Any?
}
