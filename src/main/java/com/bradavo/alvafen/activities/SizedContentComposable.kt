/*
 * Wraps FieldContentComposable in a Material 3 Surface. Through FieldSemanticsBlock, the Surface
 * sets testTagsAsResourceId, so test tags in its subtree are exposed as resource ids.
 * mergeDescendants is false, so child semantics stay as separate nodes.
 */
package com.bradavo.alvafen.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

/** Full-size surface in the theme's background color holding the page content. */
internal class SizedContentComposable(private val activity: NetworkSecurityActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize().semantics(mergeDescendants = false, properties = FieldSemanticsBlock),
            color = LocalAppColors.current.background,
            content = FieldContentComposable(activity),
        )
    }
}
