package onboard

import app.resources.ResourceIds2

/**
 * Models the outcome of a scan, pairing a ResourceIds2 code with an optional bar code result.
 * Detected, Rejected and Pending must carry a BarCodeResult, while Unidentified and Failed carry
 * none and share the scanFailed code.
 */
sealed class ScanResult(

    open val code : Int,
    open val barCodeResult: BarCodeResult? = null
) {

    /**
     * Each subclass overrides both properties and forwards them to the base constructor, so code
     * can be replaced per instance.
     */
    class Detected(override val code :Int= ResourceIds2.scanDetected,
                   override val barCodeResult:BarCodeResult
    ) : ScanResult(code, barCodeResult)
    class Unidentified(override val code :Int= ResourceIds2.scanFailed) : ScanResult(code)
    class Rejected(override val code :Int= ResourceIds2.scanRejected,
                   override val barCodeResult:BarCodeResult
    ) : ScanResult(code, barCodeResult)
    class Failed(override val code :Int=ResourceIds2.scanFailed) : ScanResult(code)
    class Pending(override val code :Int= ResourceIds2.scanPending,
                  override val barCodeResult:BarCodeResult
    ) : ScanResult(code, barCodeResult)

}
