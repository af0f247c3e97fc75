package limits

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object LimitStrings {
    const val allDay = R.string.allDay
    const val blocked = R.string.blocked
    const val customLimit = R.string.customLimit
}
