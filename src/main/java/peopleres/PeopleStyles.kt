package peopleres

import com.jalrizo.smarthome.R

/** Style resource ids under the names the screens use. */
object PeopleStyles {
    const val timePickerTheme = R.style.time_picker_theme
}
