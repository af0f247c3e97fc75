package app.search

import com.jalrizo.smarthome.R
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import kotlin.jvm.internal.Lambda
import people.SearchApplicationListItem
import people.model.AppEntity

/**
 * A lambda that renders an application list item for each search result.
 */
class SearchItemsContent(
    private val apps: List<AppEntity>,
    private val onClick: (AppEntity) -> Unit,
    private val recomposeScope: SoftwareKeyboardController?
) : Lambda<Unit>(2), @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Renders the application list item for the search result at the given index.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is past the end of apps.
        val entity = apps[index]
        // The click reports the entity before calling c on recomposeScope; a null scope skips that
        // call.
        SearchApplicationListItem(
            appName = entity.name,
            onClick = {
                onClick(entity)
                recomposeScope?.hide()
                Unit
            },
            testId = stringResource(id = R.string.app_search_item_lay)
        )
    }
}
