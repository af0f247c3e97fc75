package app.res.dimens

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object DrawableResources {
    val ic_header_action = R.drawable.ic_header_action
    val ic_home_selected = R.drawable.ic_home_selected
    val ic_home_unselected = R.drawable.ic_home_unselected
    val ic_list_item = R.drawable.ic_list_item
    val ic_networks_selected = R.drawable.ic_networks_selected
    val ic_networks_unselected = R.drawable.ic_networks_unselected
    val ic_people_selected = R.drawable.ic_people_selected
    val ic_people_unselected = R.drawable.ic_people_unselected
    val ic_services_selected = R.drawable.ic_services_selected
    val ic_services_unselected = R.drawable.ic_services_unselected
    val ic_things_selected = R.drawable.ic_things_selected
    val ic_things_unselected = R.drawable.ic_things_unselected
}
