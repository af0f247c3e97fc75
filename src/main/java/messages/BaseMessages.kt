package messages

import com.jalrizo.smarthome.R

/** Message string ids under the names the settings screen uses. */
object BaseMessages {
    const val upgradeAvailable = R.string.upgradeAvailable
    const val noConnection = R.string.no_internet_connection
}
