package app.barcode

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning

// Instance factory for barcode scanner and other barcode related components
@Suppress("MemberVisibilityCanBePrivate")
object BarcodeScannerFactory {
    // The screens reach the factory through instance as well as directly.
    val instance get() = this

    /**
     * Each call builds a new instance, and nothing is cached or shared between callers.
     */
    fun createAnalyzer(
        barcodeScanner: BarcodeScanner
    ) = BarcodeAnalyzer(barcodeScanner)

    fun createImageAnalysis() = BarcodeResultBoundaryAnalyzer()

    /* Create a barcode scanner with full type capability */
    fun createBarcodeScanner(): BarcodeScanner {
        // Every listed value is enabled, giving the widest coverage of the two scanner setups.
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                4096, 8, 2, 4, 1, 16, 64, 32, 128, 256, 512, 1024, 2048, 3,
            ).build()
        return BarcodeScanning.getClient(options)
    }

    /* Create a barcode scanner with select modes */
    fun createDefaultBarcodeScanner(): BarcodeScanner {
        // Only one value is enabled, so this scanner accepts fewer types than
        // createBarcodeScanner.
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                256,
            ).build()
        return BarcodeScanning.getClient(options)
    }
}
