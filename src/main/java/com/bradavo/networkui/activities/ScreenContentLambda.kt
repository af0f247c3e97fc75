/*
 * Builds the activity's root screen as a full-size Surface painted with the theme background color
 * from LocalAppColors. Its semantics turn on testTagsAsResourceId through ClearSemanticsLambda,
 * and its content is ContentLambda, which renders RenderNetworkPage.
 */
package com.bradavo.networkui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

class ScreenContentLambda(private val activity: MyNetworkActivity) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .semantics(
                    mergeDescendants = false,
                    properties = ClearSemanticsLambda
                ),
            color = LocalAppColors.current.background,
            content = ContentLambda(activity)
        )
    }
}
