/*
 * Shows a rounded, fixed-height camera preview with a barcode result view, green corner brackets
 * and a spinner while the camera is bound. bindCamera gets a camera provider from
 * FutureAwaiter.getWithTimeout, clears earlier bindings, then binds the preview and analysis use
 * cases to the lifecycle. It also attaches the preview surface and the analyzer, switching
 * loadingInProgress on and off around that work. The loading parameter drives a second effect:
 * true unbinds every use case and false binds again. Layout callbacks give the caller the preview
 * bounds and a centered square area built by createScanRect.
 */
package router.setup.ui

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import app.barcode.BarcodeAnalyzer
import app.barcode.FutureAwaiter
import onboard.ScanResult
import scan.ScanResultView

@Composable
fun BarcodeScannerLayout(
    imageAnalyzer: BarcodeAnalyzer,
    scanningResult: ScanResult,
    onScanningAreaReady: (RectF) -> Unit,
    onCameraBoundaryReady: (RectF) -> Unit,
    loading: Boolean
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current

    val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    val preview = Preview.Builder().build()
    // With STRATEGY_KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped,
    // so it only ever receives the newest frame.
    val imageAnalysis = ImageAnalysis.Builder()
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .build()
    // Remembered so AndroidView's factory and the surface provider set in bindCamera use the same
    // view instance across recompositions.
    val previewView = remember { PreviewView(context) }

    // Starts true so the spinner shows until the first bindCamera call reports false.
    var loadingInProgress by remember { mutableStateOf(true) }

    // Keyed on configuration, so a configuration change such as rotation relaunches the effect and
    // binds the camera again.
    LaunchedEffect(configuration) {
        bindCamera(
            context = context,
            lifecycleOwner = lifecycleOwner,
            cameraSelector = cameraSelector,
            preview = preview,
            imageAnalysis = imageAnalysis,
            previewView = previewView,
            imageAnalyzer = imageAnalyzer,
            loading = { loadingInProgress = it }
        )
    }

    // Also runs on first composition. While loading is true the camera stops feeding frames; when
    // it turns false, the same bindCamera path as above restores preview and analysis.
    LaunchedEffect(loading) {
        if (loading) {
            FutureAwaiter.getWithTimeout(context).unbindAll()
        } else {
            bindCamera(
                context = context,
                lifecycleOwner = lifecycleOwner,
                cameraSelector = cameraSelector,
                preview = preview,
                imageAnalysis = imageAnalysis,
                previewView = previewView,
                imageAnalyzer = imageAnalyzer,
                loading = { loadingInProgress = it }
            )
        }
    }

    // Pixel size of the outer Box, written on each layout; the corner brackets are sized from
    // these rather than from the preview size.
    var cameraWidth by remember { mutableStateOf(0) }
    var cameraHeight by remember { mutableStateOf(0) }
    val path1 = remember { mutableStateOf(Path()) }
    val path2 = remember { mutableStateOf(Path()) }
    val path3 = remember { mutableStateOf(Path()) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(340.dp)
            .onGloballyPositioned {
                cameraWidth = it.size.width
                cameraHeight = it.size.height
            }
            .clip(RoundedCornerShape(16.dp))
            .background(Color.LightGray)
    ) {
        // Stay 0 until the preview has been laid out, so any geometry derived from them is empty
        // before that.
        var previewWidth by remember { mutableStateOf(0) }
        var previewHeight by remember { mutableStateOf(0) }

        AndroidView(
            factory = { previewView },
            modifier = Modifier
                .background(Color.LightGray)
                .onGloballyPositioned {
                    previewWidth = it.size.width
                    previewHeight = it.size.height
                    // The rect is in the preview's own coordinates with its origin at (0,0), so it
                    // only carries the preview's size.
                    onCameraBoundaryReady(
                        RectF(
                            0f,
                            0f,
                            previewWidth.toFloat(),
                            previewHeight.toFloat()
                        )
                    )
                }
        )

        ScanResultView(scanningResult.code)

        val paint = Paint().asFrameworkPaint().apply {
            isAntiAlias = true
            textSize = with(LocalDensity.current) { 18.sp.toPx() }
            color = Color.Red.toArgb()
        }

        val centerX = previewWidth.toFloat() * 0.5f
        val centerY = previewHeight.toFloat() * 0.5f
        // The smaller side sets the square's size. For a 1000x340 preview, dimen is 340 and the
        // center is (500,170), so scanningBox is left 364, top 34, right 636, bottom 306.
        val dimen = minOf(previewWidth, previewHeight)
        val scanningBox = createScanRect(dimen, PointF(centerX, centerY))

        val miter = with(LocalDensity.current) { 4.dp.toPx() }
        Canvas(
            modifier = Modifier
                .background(Color.Blue)
                .onGloballyPositioned {
                    // Sends the scanningBox captured during this composition. If this runs before
                    // the preview reports its size, dimen is 0 and the rect is (0,0,0,0).
                    onScanningAreaReady(scanningBox)
                }
        ) {
            path1.value.reset()
            path2.value.reset()
            path3.value.reset()

            // The corner frame is computed from the outer Box size, independently of scanningBox.
            val cw = cameraWidth.toFloat()
            val ch = cameraHeight.toFloat()

            // The frame is inset from the Box. For cw=1000 and ch=800, boxWidth is about 769.2,
            // boxHeight about 571.4 and topLeft about (115.4, 114.3).
            val boxWidth = cw / 1.3f
            val boxHeight = ch / 1.4f
            val topLeft = Offset((cw - boxWidth) / 2f, (ch - boxHeight) / 2f)
            val topRight = Offset(topLeft.x + boxWidth, topLeft.y)
            val bottomLeft = Offset(topLeft.x, topLeft.y + boxHeight)
            val bottomRight = Offset(topLeft.x + boxWidth, topLeft.y + boxHeight)
            // Arm length in raw pixels, not scaled by density, so the brackets look shorter on
            // denser screens.
            val lineLen = 120f;
            // Each corner gets two strokes of lineLen, running inward along both edges that meet
            // there. The same pattern repeats for all four corners.
            drawLine(
                color = Color.Green,
                start = topLeft,
                end = Offset(topLeft.x + lineLen, topLeft.y),
                strokeWidth = miter
            )
            drawLine(
                color = Color.Green,
                start = topLeft,
                end = Offset(topLeft.x, topLeft.y + lineLen),
                strokeWidth = miter
            )

            // Right corners step left, toward smaller x, and bottom corners step up, toward
            // smaller y, so every arm stays inside the frame.
            drawLine(
                color = Color.Green,
                start = topRight,
                end = Offset(topRight.x - lineLen, topRight.y),
                strokeWidth = miter
            )
            drawLine(
                color = Color.Green,
                start = topRight,
                end = Offset(topRight.x, topRight.y + lineLen),
                strokeWidth = miter
            )

            drawLine(
                color = Color.Green,
                start = bottomLeft,
                end = Offset(bottomLeft.x, bottomLeft.y - lineLen),
                strokeWidth = miter
            )
            drawLine(
                color = Color.Green,
                start = bottomLeft,
                end = Offset(bottomLeft.x + lineLen, bottomLeft.y),
                strokeWidth = miter
            )

            drawLine(
                color = Color.Green,
                start = bottomRight,
                end = Offset(bottomRight.x, bottomRight.y - lineLen),
                strokeWidth = miter
            )
            drawLine(
                color = Color.Green,
                start = bottomRight,
                end = Offset(bottomRight.x - lineLen, bottomRight.y),
                strokeWidth = miter
            )
        }

        // Declared last in the Box, so the spinner is drawn over the preview and brackets for as
        // long as a bind is in progress.
        if (loadingInProgress) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.Blue)
            }
        }
    }
}

/**
 * Square-based area reported to onScanningAreaReady. For dimen=1000 and center (500,500) it gives
 * left 100, top 100, right 900, bottom 900. The area reaches 0.4·dimen above and below the
 * center.
 */
private fun createScanRect(dimen: Int, center: PointF): RectF {
    // Both sides are 80% of dimen, so the area is a square centered on the given point.
    val height = dimen * 0.8f
    val width = dimen * 0.8f

    val left = center.x - width * 0.5f
    val top = center.y - width * 0.5f
    val right = center.x + width * 0.5f
    val bottom = center.y + height * 0.5f

    return RectF(left, top, right, bottom)
}

/**
 * Runs inside a LaunchedEffect coroutine. The loading callback flips the spinner state before and
 * after the provider work.
 */
private suspend fun bindCamera(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    cameraSelector: CameraSelector,
    preview: Preview,
    imageAnalysis: ImageAnalysis,
    previewView: PreviewView,
    imageAnalyzer: BarcodeAnalyzer,
    loading: (Boolean) -> Unit
) {
    // Set before the provider is awaited, so the spinner covers the wait inside getWithTimeout.
    loading(true)
    FutureAwaiter
        .getWithTimeout(context)
        .apply {
            // Clears the use cases an earlier call bound, so repeated calls from either effect
            // start from an empty provider.
            unbindAll()
            bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                preview,
                imageAnalysis
            )
            // The surface provider and analyzer are attached after binding. Frames reach
            // imageAnalyzer on its own executor, not on the main thread.
            preview.setSurfaceProvider(previewView.surfaceProvider)
            imageAnalysis.setAnalyzer(
                imageAnalyzer.executor,
                imageAnalyzer
            )
        }
    // Reached only when every call above returns normally. If one throws, loadingInProgress stays
    // true.
    loading(false)
}
