/*
 * A singleton () -> Unit whose invoke does nothing.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpAction : () -> Unit {
  override fun invoke() {}
}
