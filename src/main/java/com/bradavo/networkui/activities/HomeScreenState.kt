package com.bradavo.networkui.activities

/** Connection state of the network page's home screen, set when the page is created. */
data class HomeScreenState(val isConnected: Boolean = false)
