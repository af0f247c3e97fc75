/*
 * Root composable: a full-screen Surface in the theme's background color that hosts
 * ActionBarContent. SemanticsConfigurer exposes its test tags as resource ids.
 */
package com.bradavo.alertsui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

class ScreenContent(private val activity: AlertsActivity) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        // mergeDescendants = false keeps child semantics nodes separate.
        Surface(modifier = Modifier.fillMaxSize().semantics(mergeDescendants = false, properties = SemanticsConfigurer), color = LocalAppColors.current.background, content = ActionBarContent(activity))
    }
}
