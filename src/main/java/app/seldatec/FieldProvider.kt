package app.seldatec

import java.lang.reflect.Field

/**
 * Gives access to a lazy list state's scroll position field by reflection.
 */
interface FieldProvider {
    fun scrollPositionField(): Field
    val state: Any
    val firstVisibleItemIndex: Int
}
