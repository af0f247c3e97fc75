package com.bradavo.networkui.activities

/** State of the network page's rename-device dialog; the page holds it without reading fields. */
class EditDeviceNameDialogState
