/*
 * Handler that ignores its throwable and, when sheetStateAddPerson.k() is false, calls
 * selectedIndex.i(-1), resets the photo form's uiState to empty strings and sets loadingState to
 * false.
 */
package com.bradavo.home.activities

import app.validation.UiText

class HomeAddPersonSheetDismissHandler(private val activity: HomeActivity) : Function1<Throwable?, Unit> {
    override fun invoke(it: Throwable?) {
        if (!activity.sheetStateAddPerson.k()) {
            activity.selectedIndex.i(-1)
            // Reset the add-person form to empty values
            activity.photoViewModel.updateUiState(
                activity.photoViewModel.uiState.copy(
                    "",
                    UiText.DynamicString(""),
                    ""
                )
            )
            activity.loadingState.value = false
        }
    }
}
