package app.res.common

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object CommonStringIds {
    val noNetworkConnection = R.string.noNetworkConnection
    val noServicesAvailable = R.string.noServicesAvailable
    val submit = R.string.submit
    val thingStatusOffline = R.string.thingStatusOffline
    val thingStatusOnline = R.string.thingStatusOnline
    val thingStatusPaused = R.string.thingStatusPaused
}
