/*
 * Collects the experience view model's refresh flow into a RefreshStateCollector until the flow
 * ends or the coroutine is cancelled.
 */
package com.bradavo.authui.activities

import kotlinx.coroutines.CoroutineScope

internal class RefreshObserverBlock(
	private val activity: NewLoginActivity
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		experienceViewModelOf(activity)
			.getRefreshFlow()
			.collect(RefreshStateCollector(activity))
	}
}
