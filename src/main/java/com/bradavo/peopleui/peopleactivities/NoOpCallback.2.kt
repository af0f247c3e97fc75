/*
 * Shared singleton function whose invoke ignores every call.
 */
package com.bradavo.peopleui.peopleactivities

private object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
