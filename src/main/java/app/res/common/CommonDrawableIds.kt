package app.res.common

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object CommonDrawableIds {
    const val icBlock = R.drawable.icBlock
    const val icUnblock = R.drawable.icUnblock
}
