/*
 * Single shared instance whose invoke returns at once without side effects.
 */
package com.bradavo.peopleui.peopleactivities

internal object EmptyHandler : () -> Unit {
    override fun invoke() {}
}
