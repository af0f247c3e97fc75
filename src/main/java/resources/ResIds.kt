package resources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object ResIds {
    val headerRes = R.string.headerRes
    val timeFieldRes = R.string.timeFieldRes
}
