package res

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object ColorsRes {
    const val barScrim = R.color.barScrim
    const val labelColor = R.color.labelColor
    const val navScrim = R.color.navScrim
    const val navigationBar = R.color.navigationBar
    const val navigationBarColor = R.color.navigationBarColor
    const val statusBar = R.color.statusBar
    const val statusBarColor = R.color.statusBarColor
}
