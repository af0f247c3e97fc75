package com.bradavo.settingsui.activities

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.basic.BottomMenuBar
import ui.basic.BottomMenuItem

// The settings page of the first design.
@Composable
internal fun ComposableContentHost(activity: SettingsActivity) {
    activity.settingsPage()
}

// The redesigned settings page over the bottom menu, which leaves for the other tabs.
@Composable
internal fun HomeScreenHost(activity: SettingsActivity) {
    Scaffold(
        bottomBar = {
            BottomMenuBar.bottomMenu(
                activeItem = BottomMenuItem.SETTINGS,
                onItemSelected = { activity.navigateToDestination(it) }
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            activity.SettingsPageRedesign()
        }
    }
}
