/*
 * Reads the last speed test from the app's key-value store and writes it into the caller's
 * ObjectRef instead of returning it. DOWNLOAD and UPLOAD must both be non-empty; otherwise an
 * all-default Bandwidth with isShowBand false is stored.
 */
package app.uimodel

import android.content.Context
import app.IStoreApplication
import kotlin.jvm.internal.Ref

suspend fun loadBandwidth(context: Context, bandwidth: Ref.ObjectRef<Bandwidth>)
{
    val keyValueStore = (context.applicationContext as IStoreApplication).keyValueStore
    val value = keyValueStore.get("DOWNLOAD")
    if (value.length > 0) {
        val value2 = keyValueStore["UPLOAD"]
        if (value2.length > 0) {
            val download =
                keyValueStore["DOWNLOAD"].toDouble() / 1000
            val upload =
                keyValueStore["UPLOAD"].toDouble() / 1000
            val ping =
                keyValueStore["PING"]
            val lastTestRanOn =
                keyValueStore["LAST_TEST_RAN_ON"]
            bandwidth.element = Bandwidth(
                download = download,
                hitCpuLimit = 0,
                phyLinkRate = 0,
                ping = ping,
                upload = upload,
                lastTestRanOn = lastTestRanOn,
                isShowBand = true
            )
        } else {
            bandwidth.element = Bandwidth()
        }
    } else {
        bandwidth.element = Bandwidth()
    }
}
