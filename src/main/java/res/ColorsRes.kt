package res

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object ColorsRes {
    val barScrim = R.color.barScrim
    val labelColor = R.color.labelColor
    val navScrim = R.color.navScrim
    val navigationBar = R.color.navigationBar
    val navigationBarColor = R.color.navigationBarColor
    val statusBar = R.color.statusBar
    val statusBarColor = R.color.statusBarColor
}
