package app.barcode

import android.graphics.RectF
import app.home.ScannedItem
import com.google.mlkit.vision.common.InputImage
import barcode.BarCodeModel
import onboard.BarCodeResult
import onboard.ScanResult

/**
 * Turns the codes read in one frame into a ScanResult for the scan screens. The scanner gives
 * raw values only, no positions, so a code read in the frame counts as framed in the scanning
 * area, which becomes its position.
 */
class BarcodeResultBoundaryAnalyzer {

    private var scanningArea = RectF()
    private var cameraBoundary = RectF()

    fun setScanningArea(scanningArea: RectF) {
        this.scanningArea = scanningArea
    }

    fun setCameraBoundary(cameraBoundary: RectF) {
        this.cameraBoundary = cameraBoundary
    }

    // No code in the frame: Unidentified; an empty value: Rejected; else Pending with the code.
    fun analyze(results: List<ScannedItem>, inputImage: InputImage): ScanResult {
        val code = results.firstOrNull() ?: return ScanResult.Unidentified()
        val result = BarCodeResult(BarCodeModel(code), RectF(scanningArea))
        return if (code.isBlank()) ScanResult.Rejected(barCodeResult = result) else ScanResult.Pending(barCodeResult = result)
    }
}
