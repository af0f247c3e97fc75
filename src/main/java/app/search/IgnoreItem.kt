/*
 * Handler for an AppEntity that does nothing, usable wherever a callback is required.
 */
package app.search

import people.model.AppEntity

object IgnoreItem : (AppEntity) -> Unit {
    override fun invoke(entity: AppEntity) {
    }
}
