/*
 * Wraps hiding the activity's add-person sheet in one suspend call.
 */
package com.bradavo.home.activities

class AddPersonOpenCoroutine(
    private val activity: HomeActivity
) {
    suspend fun run(){
        activity.sheetStateAddPerson.hide()
    }
}
