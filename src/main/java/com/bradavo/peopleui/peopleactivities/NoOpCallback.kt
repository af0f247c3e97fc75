/*
 * Singleton () -> Unit with an empty invoke; it holds no state.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
