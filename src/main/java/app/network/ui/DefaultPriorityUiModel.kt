/*
 * Wraps the default priorities response for the UI; getDefaultPriorities returns its default
 * profile categories, or an empty list when either is null.
 */
package app.network.ui

import priorities.model.CategoryEntry
import priorities.model.DefaultPrioritiesModel

data class DefaultPriorityUiModel(
    var defaultPrioritiesCategoryListResponse: DefaultPrioritiesModel? = null,
    var isBradavoDevice: Boolean = true
){
    fun getDefaultPriorities(): List<CategoryEntry>{
        return defaultPrioritiesCategoryListResponse?.defaultProfile ?: emptyList()
    }
}
