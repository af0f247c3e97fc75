/*
 * A do-nothing singleton action taking no arguments.
 */
package com.bradavo.thingsui.activities

private object NoOpActionI : Function0<Unit> {
  override fun invoke() {}
}
