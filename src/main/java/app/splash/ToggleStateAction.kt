package app.splash

import i0.p0_2

private class ToggleStateAction(private val state: p0_2<Boolean>) : () -> Unit {
    override fun invoke() {
        // Reads the current value when invoked, so repeated taps alternate states.
        setToggleOn(state, !isToggleOn(state))
    }
}
