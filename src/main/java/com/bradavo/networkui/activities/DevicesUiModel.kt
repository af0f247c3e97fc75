package com.bradavo.networkui.activities

/** Devices model the network page holds for its messages; no fields are read. */
class DevicesUiModel
