/*
 * A button's progress stages; ordinals run Idle 0, Running 1, Done 2.
 */
package app.ui.dividers

enum class ButtonState {

    Idle,
    Running,
    Done
}
