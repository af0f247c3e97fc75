package resources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object stringIds {
    const val statusOffline = R.string.statusOffline
    const val statusOnline = R.string.statusOnline
    const val statusPaused = R.string.statusPaused
    const val statusPausedOffline = R.string.statusPausedOffline
}
