package app.ui.action

/** What a list row offers at its end besides its trailing control; NONE is all the callers use. */
enum class TrailingAction {
    NONE
}
