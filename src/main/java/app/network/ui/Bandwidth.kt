/*
 * Carries speed-test results for display, with every field defaulted to zero, empty text or false
 * so it can be built from only some values.
 */
package app.network.ui

data class Bandwidth(val download: Double = 0.0,
                     val hitCpuLimit: Int = 0,
                     val phyLinkRate: Int = 0,
                     val ping: String = "",
                     val upload: Double = 0.0,
                     val lastTestRanOn:String = "",
                     val isShowBand: Boolean = false)
