/*
 * Aliases generated drawable ids as const ints, so screens reach icons through one object. Each
 * value is inlined where it is read, and renaming a drawable breaks compilation here.
 */
package app.res

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object IconIds {
    const val bottomButtonIcon = R.drawable.bottomButtonIcon
    const val device = R.drawable.device
    const val edit = R.drawable.edit
    const val expand = R.drawable.expand
    const val info = R.drawable.info
    const val networkCardIcon = R.drawable.networkCardIcon
    const val peopleCardIcon = R.drawable.peopleCardIcon
    const val timeLimitCardIcon = R.drawable.timeLimitCardIcon
    const val topBarIcon = R.drawable.topBarIcon
}
