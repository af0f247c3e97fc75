package app.res

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object IconIds {
    val bottomButtonIcon = R.drawable.bottomButtonIcon
    val device = R.drawable.device
    val edit = R.drawable.edit
    val expand = R.drawable.expand
    val info = R.drawable.info
    val networkCardIcon = R.drawable.networkCardIcon
    val peopleCardIcon = R.drawable.peopleCardIcon
    val timeLimitCardIcon = R.drawable.timeLimitCardIcon
    val topBarIcon = R.drawable.topBarIcon
}
