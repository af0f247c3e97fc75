package app.res.common

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object CommonDrawableIds {
    val icBlock = R.drawable.icBlock
    val icUnblock = R.drawable.icUnblock
}
