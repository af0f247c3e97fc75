/*
 * A callback that restarts the activity's login flow and ignores its result.
 */
package com.bradavo.home.activities

internal class RefreshHomeAction(
  private val activity: HomeActivity,
) : () -> Unit {
  override fun invoke() {
    activity.launchLoginFlow()
  }
}
