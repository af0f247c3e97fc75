/*
 * Feeds CameraX frames to an ML Kit barcode scanner one at a time and reports each outcome to the
 * registered listener. analyze wraps the frame with its rotation, sets a busy flag and starts an
 * asynchronous scan. Frames that arrive while the flag is set are closed and dropped. The
 * completion callback closes the frame, notifies the listener and clears the flag, so the next
 * frame can be scanned.
 */
package app.barcode

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class BarcodeAnalyzer(private val barcodeScanner: BarcodeScanner): ImageAnalysis.Analyzer {
    // System
    val executor: Executor = Executors.newSingleThreadExecutor()

    // State
    private var listener: Listener? = null
    private var analyzing = false

    // CameraX analyze
    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val image = imageProxy.image ?: run { imageProxy.close(); return }  // Stop when no image
        if(analyzing) { imageProxy.close(); return }  // Skip while a scan is still in progress
        val inputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
        analyzing = true  // Mark a scan as in progress until it completes
        barcodeScanner.process(inputImage)
            .addOnSuccessListener { listener?.onResults(it, inputImage) }
            .addOnCanceledListener { listener?.onStart() }
            .addOnFailureListener { listener?.onFailure(it) }
            .addOnCompleteListener {
                // The frame is closed only here, after the scan ends, because the InputImage reads
                // from the frame's image while the scan runs. Closing it also lets CameraX deliver
                // further frames.
                imageProxy.close()
                listener?.onComplete()
                // The flag is cleared after onComplete, so code inside onComplete still sees a
                // scan in progress.
                analyzing = false
            }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onStart()
        fun onComplete()
        fun onFailure(exception: Exception)
        fun onResults(results: List<*>, inputImage: InputImage)
    }

    /**
     * Empty defaults let a caller override only the callbacks it needs.
     */
    abstract class ListenerAdapter: Listener {
        override fun onStart() {}
        override fun onComplete() {}
        override fun onFailure(exception: Exception) {}
        override fun onResults(results: List<*>, inputImage: InputImage) {}
    }
}
