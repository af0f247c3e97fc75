/*
 * Suspends a coroutine until the CameraX camera provider future completes. It then resumes with
 * the provider, or with the exception that get throws.
 */
package app.barcode

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class FutureAwaiter {
    companion object {
        suspend fun getWithTimeout(context: Context, timeout: Long = 5000): ProcessCameraProvider = suspendCoroutine { continuation ->
            val future = ProcessCameraProvider.getInstance(context)
            future.addListener(
                {
                    // This runs only once the future is done, so get returns without waiting.
                    // runCatching turns a failure into an exception thrown from the suspended
                    // call.
                    continuation.resumeWith(runCatching { future.get(timeout, TimeUnit.MILLISECONDS) })
                },
                ContextCompat.getMainExecutor(context)
            )
        }
    }
}
