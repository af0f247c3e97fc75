/*
 * Suspend lambda that, once launched, awaits the suspending hide() of sheetStateForImage; the
 * scope goes unused.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.CoroutineScope

internal class ImageSheetShowCoroutine(private val homeActivity: HomeActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        homeActivity.sheetStateForImage.hide()
    }
}
