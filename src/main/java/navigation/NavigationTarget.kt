package navigation

/** A page to open, named by its intent action. */
data class NavigationTarget(val action: String = "")
