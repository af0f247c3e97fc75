package app.res.common

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object CommonStringIds {
    const val noNetworkConnection = R.string.noNetworkConnection
    const val noServicesAvailable = R.string.noServicesAvailable
    const val submit = R.string.submit
    const val thingStatusOffline = R.string.thingStatusOffline
    const val thingStatusOnline = R.string.thingStatusOnline
    const val thingStatusPaused = R.string.thingStatusPaused
}
