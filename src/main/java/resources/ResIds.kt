package resources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object ResIds {
    const val headerRes = R.string.headerRes
    const val timeFieldRes = R.string.timeFieldRes
}
