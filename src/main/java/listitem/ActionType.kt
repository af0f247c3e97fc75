package listitem

/** What ends a list row; ListItem and ActionListItem draw it by name (RADIOBUTTON, CHECKBOX, BUTTON). */
enum class ActionType {
    RADIOBUTTON,
    BUTTON,
    CHECKBOX
}
