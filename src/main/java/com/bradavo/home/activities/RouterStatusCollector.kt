/*
 * Feeds the chat state's retry stream into a HomeRetryStateCollector.
 */
package com.bradavo.home.activities

internal class RouterStatusCollector(
  private val activity: HomeActivity,
) {
  suspend fun run() {
    activity.chatState.observeRetryState().collect(HomeRetryStateCollector(activity))
  }
}
