/*
 * Adapts a String callback to RouterViewModel.nameUpdated and passes each new name straight
 * through.
 */
package com.bradavo.networkui.activities

import app.qos2.RouterViewModel

class NameUpdatedFunction(private val viewModel: RouterViewModel) : (String) -> Unit {

    override fun invoke(newName: String) {
        viewModel.nameUpdated(newName)
    }

}
