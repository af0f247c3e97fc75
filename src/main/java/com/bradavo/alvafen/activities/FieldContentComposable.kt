/*
 * Composable lambda that draws the activity's ProtectIQRedesign screen; SizedContentComposable
 * passes it in as the content of its surface.
 */
package com.bradavo.alvafen.activities

import androidx.compose.runtime.Composable

internal class FieldContentComposable(private val activity: NetworkSecurityActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.ProtectIQRedesign()
    }
}
