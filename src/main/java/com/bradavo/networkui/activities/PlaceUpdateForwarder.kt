/*
 * Adapts the router view model's placeUpdated into a (String) -> Unit callback, forwarding each
 * place string unchanged.
 */
package com.bradavo.networkui.activities

import app.qos2.RouterViewModel

private class PlaceUpdateForwarder(
    private val viewModel: RouterViewModel
) : (String) -> Unit {

    fun forwardPlaceUpdate(place: String) {
        viewModel.placeUpdated(place)
    }

    override fun invoke(place: String) {
        forwardPlaceUpdate(place)
    }
}
