package com.bradavo.home.activities


/**
 * Throws UninitializedPropertyAccessException if the add-person sheet state is not yet assigned.
 */
suspend fun HomeActivity.hideAddPersonSheet() {
    sheetStateAddPerson.hide()
}
