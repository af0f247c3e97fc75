package limits

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object LimitStrings {
    val allDay = R.string.allDay
    val blocked = R.string.blocked
    val customLimit = R.string.customLimit
}
