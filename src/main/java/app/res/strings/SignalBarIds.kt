package app.res.strings

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object SignalBarIds {
    const val medium = R.drawable.medium
    const val strong = R.drawable.strong
    const val weak = R.drawable.weak
}
