/*
 * Aliases drawable ids as const ints. The slider has three page images plus an alt image for each
 * page, and the property names differ from the drawable file names.
 */
package app.resources

import com.jalrizo.smarthome.R

/** Drawable resource ids of the landing and login screens. */
object ImageAssets {
    const val logo = R.drawable.app_logo
    const val logoAlt = R.drawable.app_logo_alt
    const val logoPlaceholder = R.drawable.logo_placeholder
    const val loginBackground = R.drawable.login_background
    const val pageOne = R.drawable.slider_image_one
    const val pageTwo = R.drawable.slider_image_two
    const val pageThree = R.drawable.slider_image_three
    const val pageOneAlt = R.drawable.slider_image_one_alt
    const val pageTwoAlt = R.drawable.slider_image_two_alt
    const val pageThreeAlt = R.drawable.slider_image_three_alt
}
