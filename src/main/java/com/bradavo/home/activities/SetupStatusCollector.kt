/*
 * Feeds the wifi view model's setup-status stream into a BooleanStatusCollector until collection
 * ends.
 */
package com.bradavo.home.activities

internal class SetupStatusCollector(
  private val activity: HomeActivity,
) {
  suspend fun run() {
    activity.wifiViewModel.observeSetupStatus().collect(BooleanStatusCollector(activity))
  }
}
