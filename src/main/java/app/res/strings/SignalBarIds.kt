package app.res.strings

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object SignalBarIds {
    val medium = R.drawable.medium
    val strong = R.drawable.strong
    val weak = R.drawable.weak
}
