/*
 * Turns camera frames into scan state. The injected analyzer's listener hands each frame's items
 * to analyzeImage. That method runs the boundary analyzer in a viewModelScope coroutine and
 * publishes its result through scanState. A Pending result posts true to scanning and starts a
 * two-second hold, during which the active flag makes later frames skip analysis. The
 * scanning-area and camera-boundary setters only forward rectangles to the boundary analyzer. The
 * listener is registered from init, so frames are handled as soon as the view model exists.
 */
package app.home

import android.graphics.RectF
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.barcode.BarcodeAnalyzer
import app.barcode.BarcodeResultBoundaryAnalyzer
import app.barcode.SingleLiveEvent
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import onboard.ScanResult

class BarcodeScanViewModel(
    private val barcodeScanner: BarcodeScanner,
    val barcodeImageAnalyzer: BarcodeAnalyzer,
    private val barcodeResultBoundaryAnalyzer: BarcodeResultBoundaryAnalyzer
) : ViewModel(), androidx.lifecycle.DefaultLifecycleObserver {

    /**
     * Installed on each launch in analyzeImage. An exception thrown by the boundary analyzer or
     * during the hold is logged rather than rethrown, and that frame's coroutine still ends.
     */
    class ScanErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // handle coroutine exception
            Log.e("TAG", exception.toString())
        }
    }

    /**
     * Starts as Unidentified so collectors get a value before any frame arrives. Each analyzed
     * frame replaces it with the boundary analyzer's result.
     */
    private val scanStateSource = MutableStateFlow<ScanResult?>(ScanResult.Unidentified())
    val scanState: StateFlow<ScanResult?> = scanStateSource.asStateFlow()

    private val resultsSource = SingleLiveEvent<List<ScannedItem>>()
    private val results: LiveData<List<ScannedItem>> = resultsSource

    private val scanningSource = SingleLiveEvent<Boolean>()
    val scanning: LiveData<Boolean> = scanningSource

    private var lastScannedValue = ""

    private var active = false

    init {
        registerResultListener()
    }

    fun setScanning(activated: Boolean) {
        // postValue lets this be called off the main thread. Values posted before the main thread
        // handles them collapse to the last one.
        scanningSource.postValue(activated)
    }

    fun setScanningArea(scanningArea: RectF) {
        barcodeResultBoundaryAnalyzer.setScanningArea(scanningArea)
    }

    fun setCameraBoundary(cameraBoundary: RectF) {
        barcodeResultBoundaryAnalyzer.setCameraBoundary(cameraBoundary)
    }

    private fun analyzeImage(results: List<ScannedItem>, inputImage: InputImage) {
        val errorHandler = ScanErrorHandler()

        viewModelScope.launch(errorHandler) {
            // Checked inside the coroutine, so a frame whose coroutine starts while a hold is
            // running is dropped without touching scanState.
            if (active) return@launch

            barcodeResultBoundaryAnalyzer.analyze(results, inputImage).also { result ->
                scanStateSource.value = result
                // Only Pending starts the hold. Other results just update scanState, and the next
                // frame is analyzed normally.
                if (result is ScanResult.Pending) {
                    handleScanResult(result)
                }
            }
        }
    }

    /**
     * Remember the scanned value, flag scanning and hold for two seconds
     */
    private suspend fun handleScanResult(scanResult: ScanResult.Pending) {
        // A Pending result whose barcode value is null does nothing here, so active stays false
        // and the following frames keep being analyzed.
        scanResult.barCodeResult.barCode.value?.let { scannedValue ->
            lastScannedValue = scannedValue
            active = true
            setScanning(true)
            // Suspends only this frame's coroutine. Each frame launches its own, and later frames
            // return early while active is set during the hold.
            delay(2000)
            active = false
        }
    }

    /**
     * Register barcode result listener
     */
    private fun registerResultListener() {
        barcodeImageAnalyzer.setListener(object : BarcodeAnalyzer.ListenerAdapter() {

            // super.onResults runs first. Items that are not ScannedItem are filtered out, and an
            // empty list is still passed on to analyzeImage.
            override fun onResults(results: List<*>, inputImage: InputImage) = super.onResults(results, inputImage).also {
                analyzeImage(results.filterIsInstance<ScannedItem>(), inputImage)
            }
        })
    }
}
