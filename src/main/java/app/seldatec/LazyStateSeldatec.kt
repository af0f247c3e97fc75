package app.seldatec

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Creates a [LazyListSeldatec] that keeps an seldatec inside the
 * composition for the given [listState]. See [LazyListSeldatec]
 * for an explanation of what hijacking means exactly.
 *
 * @param listState The actual [LazyListState], associated with
 * a certain list, that [LazyListSeldatec] will hijack the state
 * of.
 * @param enabled Should the default behaviors be nullified with
 * regard to [listState]?
 */
@Suppress("KDocUnresolvedReference")
@Composable
fun rememberLazyListSeldatec(
    listState: LazyListState,
    enabled: Boolean = true
): LazyListSeldatec {
    // Keyed only on listState, so a change to enabled does not rebuild the seldatec. setEnabled
    // below applies it instead.
    val listSeldatec = remember(listState) {
        LazyListSeldatec(
            fieldProvider = ScrollPositionFieldProvider(
                listState = listState
            ),
            enabled = enabled
        )
    }
    // Runs on every recomposition. It does no reflection unless the value actually changed.
    listSeldatec.setEnabled(enabled)
    return listSeldatec
}
