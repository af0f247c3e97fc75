/*
 * Gives screens one place to reach the add icon, eleven numbered thing icons and a default thing
 * icon, each as its generated R.drawable id; the ids are plain Ints, and nothing here loads an
 * image.
 */
package res

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object DrawableRes {
    const val addIcon = R.drawable.addIcon
    const val thingIcon1 = R.drawable.thingIcon1
    const val thingIcon10 = R.drawable.thingIcon10
    const val thingIcon11 = R.drawable.thingIcon11
    const val thingIcon2 = R.drawable.thingIcon2
    const val thingIcon3 = R.drawable.thingIcon3
    const val thingIcon4 = R.drawable.thingIcon4
    const val thingIcon5 = R.drawable.thingIcon5
    const val thingIcon6 = R.drawable.thingIcon6
    const val thingIcon7 = R.drawable.thingIcon7
    const val thingIcon8 = R.drawable.thingIcon8
    const val thingIcon9 = R.drawable.thingIcon9
    const val thingIconDefault = R.drawable.thingIconDefault
}
