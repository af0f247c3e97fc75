package com.bradavo.thingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

// The sheet calls the details helpers make, under the short names they use.
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SheetState.j() = hide()

@OptIn(ExperimentalMaterial3Api::class)
internal fun SheetState.k() = isVisible

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SheetState.o() = show()
