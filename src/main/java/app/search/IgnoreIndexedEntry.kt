/*
 * Handler taking an AppEntity and two Ints that does nothing; it discards every argument.
 */
package app.search

import people.model.AppEntity

object IgnoreIndexedEntry : (AppEntity, Int, Int) -> Unit {
    override fun invoke(entity: AppEntity, first: Int, second: Int) {
    }
}
