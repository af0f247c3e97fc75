/*
 * Supplies the FieldProvider values for one LazyListState: its private scrollPosition field, made
 * accessible by reflection, the state object itself and its current first visible index.
 */
package app.seldatec

import androidx.compose.foundation.lazy.LazyListState
import java.lang.reflect.Field

internal class ScrollPositionFieldProvider(
    private val listState: LazyListState
) : FieldProvider {
    override fun scrollPositionField(): Field =
        listState::class.java.getDeclaredField("scrollPosition").apply {
            isAccessible = true
        }

    override val state: Any
        get() = listState

    override val firstVisibleItemIndex: Int
        get() = listState.firstVisibleItemIndex
}
