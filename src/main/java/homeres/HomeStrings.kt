package homeres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object HomeStrings {
    val defaultAppName = R.string.defaultAppName
    val dialogOk = R.string.dialogOk
    val invalidScanCode = R.string.invalidScanCode
    val satelliteAdded = R.string.satelliteAdded
}
