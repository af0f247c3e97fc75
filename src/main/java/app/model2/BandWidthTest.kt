/*
 * Immutable bandwidth test record; download and upload are strings with separate unit fields,
 * status defaults to "Good", and loadingDone is the only var.
 */
package app.model2

data class BandWidthTest(
    val name: String,
    val download: String,
    val upload: String,
    val ping: Int,
    val downloadUnit: String,
    val uploadUnit: String,
    val phyLinkRate: Int = 0,
    val hitCpuLimit: Int = 0,
    val lastTestRanOn: Double = 0.0,
    val routerId: String = "",
    val status : String = "Good",
    val type : String = "",
    var loadingDone: Boolean = false,
    val failureReason: String = "",
    val linkedDeviceDetail: String = ""

)
