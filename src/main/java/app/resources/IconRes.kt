package app.resources

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object IconRes {
    const val DEVICE_ICON = R.drawable.DEVICE_ICON
    const val TIME_ICON = R.drawable.TIME_ICON
}
