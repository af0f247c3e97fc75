package com.bradavo.calixapp

import android.content.Context
import android.content.Intent

/**
 * Opens one area's list page from another: navigateTo("things", "places") opens the places list.
 */
class AppNavigation(private val context: Context) {
    private val pages = mapOf(
        "things" to "com.bradavo.thingsui.THINGS_PAGE",
        "places" to "com.bradavo.placesui.PLACE_LIST_ACTIVITY",
        "people" to "com.bradavo.peopleui.PEOPLE_ACTIVITY",
    )

    fun navigateTo(from: String, to: String) {
        val action = pages[to] ?: return
        context.startActivity(Intent(action).setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
