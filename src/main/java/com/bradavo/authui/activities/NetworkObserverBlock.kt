/*
 * Collects the auth view model's network flow into a NetworkStateCollector until the flow ends or
 * the coroutine is cancelled.
 */
package com.bradavo.authui.activities

import kotlinx.coroutines.CoroutineScope

internal class NetworkObserverBlock(
	private val activity: NewLoginActivity
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		authViewModelOf(activity)
			.networkFlow
			.collect(NetworkStateCollector(activity))
	}
}
