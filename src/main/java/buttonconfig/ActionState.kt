package buttonconfig

/** Whether a list item's link action can be tapped. */
enum class ActionState {
    ENABLED,
    DISABLED
}
