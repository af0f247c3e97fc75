/*
 * Suspend lambda for a coroutine launch that hides sheetStateAddPerson; the scope argument is
 * unused.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.CoroutineScope

internal class AddPersonSheetShowCoroutine(private val homeActivity: HomeActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        homeActivity.sheetStateAddPerson.hide()
    }
}
