/*
 * Holds one speed-test result as display strings; the router name, download and upload values with
 * their units, and ping are required, while the other fields default to empty or zero.
 */
package app.speedtest

data class DownloadUploadWModel(
    val routerName: String,
    val download: String,
    val downloadUnit: String,
    val upload: String,
    val uploadUnit: String,
    val ping: String,
    val pingUnit: String = "",
    val hitCpuLimit: Int = 0,
    val phyLinkRate: String = "",
    val phyLinkRateUnit: String = "",
    val leftIcon: Int = 0,
    val linkedDeviceDetail: String = ""
)
