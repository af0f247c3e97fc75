package app.search

import androidx.compose.runtime.MutableState

// Read and write the hour/minute ("stack") states that the app list's lambdas share.
internal fun getFirstState(state: MutableState<Int>): Int = state.value

internal fun getSecondState(state: MutableState<Int>): Int = state.value

internal fun setPartStack(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun setCurrentStack(state: MutableState<Int>, value: Int) {
    state.value = value
}
