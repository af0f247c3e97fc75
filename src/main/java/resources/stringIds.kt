package resources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object stringIds {
    val statusOffline = R.string.statusOffline
    val statusOnline = R.string.statusOnline
    val statusPaused = R.string.statusPaused
    val statusPausedOffline = R.string.statusPausedOffline
}
