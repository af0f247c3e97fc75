package res

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object DrawableRes {
    val addIcon = R.drawable.addIcon
    val thingIcon1 = R.drawable.thingIcon1
    val thingIcon10 = R.drawable.thingIcon10
    val thingIcon11 = R.drawable.thingIcon11
    val thingIcon2 = R.drawable.thingIcon2
    val thingIcon3 = R.drawable.thingIcon3
    val thingIcon4 = R.drawable.thingIcon4
    val thingIcon5 = R.drawable.thingIcon5
    val thingIcon6 = R.drawable.thingIcon6
    val thingIcon7 = R.drawable.thingIcon7
    val thingIcon8 = R.drawable.thingIcon8
    val thingIcon9 = R.drawable.thingIcon9
    val thingIconDefault = R.drawable.thingIconDefault
}
