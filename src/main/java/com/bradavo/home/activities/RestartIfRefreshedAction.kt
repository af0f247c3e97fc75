/*
 * Runs the login flow and observes updates again only when it returns true.
 */
package com.bradavo.home.activities

internal class RestartIfRefreshedAction(
  private val activity: HomeActivity,
) : () -> Unit {
  override fun invoke() {
    if (activity.launchLoginFlow()) {
      activity.observeUpdates()
    }
  }
}
