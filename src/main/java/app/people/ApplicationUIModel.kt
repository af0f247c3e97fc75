/*
 * Wraps app search results, saved apps and feature availability, and turns each nullable app list
 * into a non-null list.
 */
package app.people

import model.DashboardAvailabilityModel
import people.model.AppEntity
import people.model.AppSearchResponse

data class ApplicationUIModel(
    val appSearchResponse: AppSearchResponse? = AppSearchResponse(),
    val savedAppResponse: AppSearchResponse? = AppSearchResponse(),
    val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel()
) {

    fun getSavedApps(): List<AppEntity> = savedAppResponse?.apps ?: emptyList()

    // Search results without the app whose id is "4626"
    fun getVisibleSearchApps(): List<AppEntity> {
        // A null response or null apps list gives an empty list, and the id comparison ignores
        // case.
        return appSearchResponse?.apps
            ?.filter { !it.id.equals("4626", ignoreCase = true) }
            ?: emptyList()
    }

    /**
     * Membership is checked by name, not id, so a saved app with the same name but a different id
     * still counts.
     */
    fun containsApp(appEntity: AppEntity): Boolean {
        val savedApps = getSavedApps()
        return savedApps.any { it.name == appEntity.name }
    }
}
