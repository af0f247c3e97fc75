package app.devices

/**
 * Speed test types a router reports in the features response.
 */
object DeviceModels {
    const val CALIXTR143 = "TR143"
    const val CALIXSMART = "SMART"
}
