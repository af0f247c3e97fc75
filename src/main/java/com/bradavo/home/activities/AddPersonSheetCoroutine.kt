package com.bradavo.home.activities


/**
 * Throws NullPointerException when the add-person sheet state is null, so callers check first.
 */
suspend fun HomeActivity.hideAddPersonSheet() {
    sheetStateAddPerson.hide()
}
