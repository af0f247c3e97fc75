package colors

/** System bar colour ids of the settings screens. */
object Endpoints {
    val statusBarColor = R.color.status_bar_color
    val navigationBarColor = R.color.navigation_bar_color
}
