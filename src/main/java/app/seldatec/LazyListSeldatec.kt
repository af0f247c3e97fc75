package app.seldatec

import androidx.compose.runtime.mutableIntStateOf
import java.lang.reflect.Field

/**
 * Reaches into the internals of a [LazyListState] through reflection
 * and, while enabled, swaps its index state for one that clears the
 * last known first item key whenever the index is read.
 */
@Suppress("KDocUnresolvedReference")
class LazyListSeldatec(
    private val fieldProvider: FieldProvider,
    enabled: Boolean
) {
    private val scrollField = fieldProvider.scrollPositionField()
    /**
     * The scroll position object is read once here. Every later swap acts on this same instance.
     */
    private val scrollPositionValue = scrollField[fieldProvider.state]

    private val keyRemover = LastKnownKeyRemover(
        field = scrollField.type.getDeclaredField("lastKnownFirstItemKey").apply {
            isAccessible = true
        },
        owner = this
    )

    /**
     * This is the backing field of the delegated index property. The hijack replaces the state
     * object stored in it.
     */
    private val indexDelegateField = scrollField.type.getDeclaredField("index\$delegate").apply {
        isAccessible = true
    }

    private var isEnabled = enabled

    init {
        applyHijack(enabled)
    }

    /**
     * Turns the manipulations on the internal state of the
     * [LazyListState] on or off.
     *
     * This has no effect if [enabled] equals the current setting.
     */
    fun setEnabled(enabled: Boolean) {
        if (isEnabled == enabled) return
        isEnabled = enabled

        applyHijack(enabled)
    }

    /**
     * The actual internal method to implement the changes.
     */
    private fun applyHijack(enabled: Boolean) {
        val rawValue = indexDelegateField.get(scrollPositionValue)
        // An already wrapped state is read raw, so toggling does not itself clear the key.
        val firstVisibleItemIndex = if (rawValue is KeyRemovingState) {
            rawValue.getRawValue()
        } else {
            fieldProvider.firstVisibleItemIndex
        }
        // Both branches copy the current index into a fresh state, so switching keeps the scroll
        // position.
        val newValue = if (enabled) {
            KeyRemovingState(mutableIntStateOf(firstVisibleItemIndex), keyRemover)
        } else {
            mutableIntStateOf(firstVisibleItemIndex)
        }
        indexDelegateField.set(scrollPositionValue, newValue)
    }

    /**
     * Clears the `lastKnownFirstItemKey` field of the scroll
     * position each time it is invoked.
     */
    private class LastKnownKeyRemover(
        private val field: Field,
        private val owner: LazyListSeldatec
    ) : () -> Unit {
        override fun invoke() {
            // Writes to the scroll position captured when the seldatec was built.
            field[owner.scrollPositionValue] = null
        }
    }
}
