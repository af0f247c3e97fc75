package res

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object AppColorIds {
    const val selectedDayText = R.color.selectedDayText
}
