package com.bradavo.home.activities

import com.bradavo.thingsui.activities.j

/**
 * Throws NullPointerException when the add-person sheet state is null, so callers check first.
 */
suspend fun HomeActivity.hideAddPersonSheet() {
    sheetStateAddPerson!!.j()
}
