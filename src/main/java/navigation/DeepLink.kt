package navigation

// A link to another screen of the app, named by its intent action.
data class DeepLink(val activityName: String = "")
