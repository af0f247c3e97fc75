/*
 * Aliases generated drawable ids as const ints under their own resource names, so a value can be
 * read here without importing R.
 */
package app.res.dimens

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object DrawableResources {
    const val ic_header_action = R.drawable.ic_header_action
    /**
     * Home, networks, people, services and things come in _selected/_unselected pairs that share a
     * prefix, so adding a section means adding both drawables and both ids.
     */
    const val ic_home_selected = R.drawable.ic_home_selected
    const val ic_home_unselected = R.drawable.ic_home_unselected
    const val ic_list_item = R.drawable.ic_list_item
    const val ic_networks_selected = R.drawable.ic_networks_selected
    const val ic_networks_unselected = R.drawable.ic_networks_unselected
    const val ic_pause = R.drawable.ic_pause
    const val ic_people_selected = R.drawable.ic_people_selected
    const val ic_people_unselected = R.drawable.ic_people_unselected
    const val ic_services_selected = R.drawable.ic_services_selected
    const val ic_services_unselected = R.drawable.ic_services_unselected
    const val ic_things_selected = R.drawable.ic_things_selected
    const val ic_things_unselected = R.drawable.ic_things_unselected
}
