package apps

/** Dashboard shortcuts that open another app; id is the shortcut's config type. */
enum class HomeApp(val id: String) {
    PAY_MY_BILL("billing")
}
