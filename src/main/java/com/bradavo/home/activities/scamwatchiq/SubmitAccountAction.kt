/*
 * Builds a create input from the current form's first name, last name and account email, then
 * calls createScamWatchAccount with accessToken2 and apigeeClientId.
 */
package com.bradavo.home.activities.scamwatchiq

import model.ScamWatchIqCreateInput

/**
 * Creates the ScamWatch account again from the current form state, run after re-authentication.
 */

class SubmitAccountAction(private val activity: ScamWatchIQSetupAccountActivity) : () -> Unit {
    override fun invoke() {
        val first = activity.accountViewModel.formState.firstName
        val last = activity.accountViewModel.formState.lastName
        val email = activity.accountViewModel.formState.accountEmail
        val input = ScamWatchIqCreateInput(accountEmail = email, firstName = first , lastName = last)
        // The form fields are read when the action is invoked, not when it is built, so the form
        // state at retry time is what gets submitted.
        activity.accountViewModel.createScamWatchAccount(activity.accessToken2, activity.apigeeClientId, input)
    }
}
