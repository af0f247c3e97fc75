/*
 * Builds a Bandwidth from the JSON stored under SPEED_RESULTS, using only the first speed result
 * of the first router. An empty or "{}" value, or a missing router or result, yields the default
 * Bandwidth with isShowBand false.
 */
package app.uimodel

import android.content.Context
import app.IStoreApplication
import datetime.DateAndTimeFormat
import kotlin.jvm.internal.Ref
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import model2.SpeedTestResponse

suspend fun loadSpeedResult(context: Context,dateAndTimeFormat: Ref.ObjectRef<DateAndTimeFormat>) : Bandwidth {
    val value = (context.applicationContext as IStoreApplication)
        .keyValueStore["SPEED_RESULTS"]
    return if (value.isNotEmpty() && value != "{}") {
        // Decoding throws if the text does not match SpeedTestResponse, and nothing here catches
        // it.
        val speedtestJson = Json(builderAction = JsonStrictConfigurer).decodeFromString<SpeedTestResponse>(
            value
        )
        val router = speedtestJson.routers.firstOrNull()
        val result = router?.speedResults?.firstOrNull()
        if (router != null && result != null) {
            Bandwidth(
                download = result.getDownload(),
                hitCpuLimit = result.getHitCpuLimit(),
                phyLinkRate = result.getPhyLinkRate(),
                ping = result.getPing().toInt().toString(),
                upload = result.getUpload(),
                lastTestRanOn = dateAndTimeFormat.element.getFormatter().format(result.getTimestamp()),
                isShowBand = true
            )
        }else{
            Bandwidth()
        }
    } else {
        Bandwidth()
    }
}
