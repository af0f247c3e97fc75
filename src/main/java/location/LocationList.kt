/*
 * Builds the ordered location choices, each pairing a label read from string resources with a
 * fixed English key. The list holds three entries when either regional flag is set and two
 * otherwise, with USA and Other Countries always last.
 */
package location

import android.content.Context
import app.resources.AppStrings

object LocationList {
    fun buildLocations(
        context: Context,
        isCanada: Boolean,
        isSwitzerland: Boolean
    ): List<Location> {
        val locs = mutableListOf<Location>()
        // At most one regional entry, Canada taking precedence, ahead of the common entries
        if (isCanada) {
            locs.add(Location(context.getString(AppStrings.locationCanada), "Canada"))
        } else if (isSwitzerland) {
            locs.add(Location(context.getString(AppStrings.locationSwitzerland), "Switzerland"))
        }

        val usa = Location(context.getString(AppStrings.locationUsa), "USA")
        val other = Location(context.getString(AppStrings.locationOtherCountries), "Other Countries")

        // Example: with both flags true the result is Canada, USA, Other Countries, and with
        // neither flag it is USA, Other Countries.
        locs.addAll(listOf(usa, other))
        return locs
    }
}
