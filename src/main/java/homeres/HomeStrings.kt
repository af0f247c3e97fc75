package homeres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object HomeStrings {
    const val defaultAppName = R.string.defaultAppName
    const val dialogOk = R.string.dialogOk
    const val invalidScanCode = R.string.invalidScanCode
    const val satelliteAdded = R.string.satelliteAdded
}
