/*
 * Discards any WebAddEntity passed to it, acting as an empty callback.
 */
package app.search

import people.model.WebAddEntity

object IgnoreRecord : (WebAddEntity) -> Unit {
    override fun invoke(record: WebAddEntity) {
    }
}
