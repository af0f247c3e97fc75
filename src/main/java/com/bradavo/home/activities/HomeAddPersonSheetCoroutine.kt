package com.bradavo.home.activities

import com.bradavo.thingsui.activities.j

class HomeAddPersonSheetCoroutine(private val activity: HomeActivity) {
    /**
     * Suspends until the call on sheetStateAddPerson returns.
     */
    suspend operator fun invoke() {
        activity.sheetStateAddPerson.j()
    }
}
