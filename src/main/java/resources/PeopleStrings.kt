package resources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object PeopleStrings {
    const val successMessage = R.string.successMessage
}
