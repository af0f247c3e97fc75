/*
 * Shows a full-screen back-camera preview for barcode scanning once camera permission is granted.
 * Over it sits a dimmed overlay with a clear scan window, marked by green corner guides and a
 * blinking red center line. The composable requests the permission. It then binds one shared
 * Preview and ImageAnalysis pair to the lifecycle through startCamera, both on configuration
 * changes and whenever the view model's scanning flag turns false. Layout callbacks give the view
 * model two rectangles: the whole preview as the camera boundary and the computed scan window as
 * the scanning area. scanWindowRect derives that window from the preview's laid-out size, so the
 * window stays degenerate at the origin until the first layout reports a size.
 */
package app.home.compose

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import app.barcode.FutureAwaiter
import app.home.BarcodeScanViewModel
import app.ui.dpToPx
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.delay

/**
 * Composes the scanner. Both callbacks default to no-ops: onPermissionStatus gets the granted flag
 * each time the permission effect runs, and onPermissionRequestResult gets the user's answer from
 * the system dialog.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun FullScreenScannerUI(
    viewModel: BarcodeScanViewModel,
    onPermissionStatus : (Boolean) -> Unit= {},
    onPermissionRequestResult: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Remembered so that the same use case survives recomposition, and it is the one startCamera
    // binds and gives the analyzer to. Keep-only-latest drops frames that arrive while the
    // analyzer is still busy instead of queuing them.
    val imageAnalysis: ImageAnalysis = remember {
        ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
    }


    val cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    // Created once per composition so that the AndroidView below and startCamera share one view,
    // whose surface provider feeds the preview.
    val previewView = remember { PreviewView(context) }

    val configuration = LocalConfiguration.current

    val bindCameraNeeded = remember { mutableStateOf(true)  }

    // Mirrors the view model's scanning LiveData, starting at false before the first emission; it
    // keys the rebind effect below.
    val mustRebindCamera by viewModel.scanning.observeAsState(initial = false)

    val preview: Preview = remember { Preview.Builder().build() }

    val cameraPermissionState = rememberPermissionState("android.permission.CAMERA") { granted ->
        onPermissionRequestResult(granted)
    }

    val permissionStatus = cameraPermissionState.status

    // Restarts each time the status value changes, so after the user grants access the effect runs
    // again and reports true. The report made right after launching the request still carries the
    // old, ungranted status.
    LaunchedEffect(permissionStatus) {
        if( ! cameraPermissionState.status.isGranted) {
            cameraPermissionState.launchPermissionRequest()  // This triggers the permission request
        }
        onPermissionStatus(cameraPermissionState.status.isGranted)
    }


    // Runs on first composition and again whenever a new Configuration arrives, binding the
    // remembered use cases to the camera.
    LaunchedEffect(configuration) {
        startCamera(context, lifecycleOwner, cameraSelector, preview, imageAnalysis, previewView, viewModel, bindCameraNeeded)
    }


    // With the initial false value, this effect also calls startCamera on first composition,
    // alongside the configuration effect. A true value only awaits the camera provider through
    // FutureAwaiter and discards it, so the current binding is not touched.
    LaunchedEffect(mustRebindCamera) {
        if( mustRebindCamera ){
            FutureAwaiter.getWithTimeout(context) as ProcessCameraProvider
        } else {
            startCamera(context, lifecycleOwner, cameraSelector, preview, imageAnalysis, previewView, viewModel, bindCameraNeeded)
        }

    }

        // Main content
        Box(
            modifier = Modifier.fillMaxSize().padding(0.dp),
            contentAlignment = Alignment.Center
        ){
            // The preview and overlay are composed only in the Granted state; the Denied state shows
            // nothing.
            when (cameraPermissionState.status) {
                is PermissionStatus.Granted -> {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            // Preview size in pixels, zero until the AndroidView's first layout. Reading these
            // during composition makes the scan window recompute once the size is known.
            var previewWidth = remember { mutableStateOf(0) }
            var previewHeight = remember { mutableStateOf(0) }

            // Hosts the camera preview and reports its laid-out size as the camera boundary
            AndroidView(
                modifier = Modifier.fillMaxSize().onGloballyPositioned{ layoutCoordinates ->
                    previewWidth.value = layoutCoordinates.size.width
                    previewHeight.value = layoutCoordinates.size.height
                    // The boundary is the whole preview in its own coordinates, so a 1080x1920
                    // layout yields RectF(0, 0, 1080, 1920).
                    viewModel.setCameraBoundary(android.graphics.RectF(0f,0f, previewWidth.value.toFloat(),
                        previewHeight.value.toFloat() ))
                                        },
                factory = {
                    previewView // Return the previewView
                }
            )


            // Overlay with clear window
            var previewPathOne by remember { mutableStateOf(Path()) }
            var previewPathTwo by remember { mutableStateOf(Path()) }
            var previewPathThree by remember { mutableStateOf(Path()) }

            val blinkVisible = remember { mutableStateOf(true) }

            LaunchedEffect(Unit) {
                while( true ) {
                    blinkVisible.value = ! blinkVisible.value
                    delay(200)
                }
            }


            val strokeWidthPx = dpToPx(4.dp)
            val cornerRadiusPx = dpToPx(6.dp)

            // Scan window around the preview's center, sized from its shorter side
            val scanningRect: RectF = scanWindowRect(
                minOf(previewWidth.value, previewHeight.value),
                PointF(previewWidth.value.toFloat() * 0.5f, previewHeight.value.toFloat() * 0.5f)
            )



            // Flips every 300 ms, so the red center line is shown for 300 ms and hidden for 300
            // ms. The draw block reads this state, so each flip redraws the canvas without
            // recomposing. The loop ends only when this branch leaves composition and the effect's
            // coroutine is cancelled at delay.
            val blinkFrameVisible = remember { mutableStateOf(true) }

            LaunchedEffect(Unit) {
                while (true) {
                    // toggle for blink
                    blinkFrameVisible.value = !blinkFrameVisible.value
                    // delay 300ms
                    delay(300)
                }
            }



            // Full-size canvas over the preview; its draw block rebuilds the overlay geometry from
            // scanningRect and the preview size on every draw.
            androidx.compose.foundation.Canvas(
                modifier = Modifier.fillMaxSize().onGloballyPositioned{
                    // Every time we layout, provide the scanningRect to the view model
                    // so it knows what the user is framing the barcode against.
                    viewModel.setScanningArea(scanningRect)
                }
            ) {
                // 1) Clear the three path‐regions.
                previewPathOne.reset()
                // These paths are remembered across draws, so without the resets each pass would
                // add more rectangles to the same paths.
                previewPathTwo.reset()
                previewPathThree.reset()

                // 2) Extend the scan window by 20px horizontally and 30px vertically on each side
                val horizontalExtension = 20f  // pixels to extend left and right
                val verticalExtension   = 30f  // pixels to extend top and bottom

                // Example: a scan window of (100, 500, 900, 980) becomes (80, 470, 920, 1010). The
                // margins are raw pixels, not dp, so they look smaller on denser screens.
                val extendedRect = RectF(
                    scanningRect.left   - horizontalExtension,
                    scanningRect.top    - verticalExtension,
                    scanningRect.right  + horizontalExtension,
                    scanningRect.bottom + verticalExtension
                )

                // Create the solid rect path (previewPathOne)
                previewPathOne.addRect(
                    Rect(
                        left   = extendedRect.left,
                        top    = extendedRect.top,
                        right  = extendedRect.right,
                        bottom = extendedRect.bottom
                    )
                )

                // Create the surrounding (full rect) path (previewPathTwo)
                previewPathTwo.addRect(
                    Rect(
                        topLeft     = Offset.Zero,
                        bottomRight = Offset(previewWidth.value.toFloat(), previewHeight.value.toFloat())
                    )
                )

                // 3) Combine them so that the *solid* region goes *clear*,
                //    and everything else gets a 50% black tint.
                val backgroundTint = Path.combine(
                    operation = PathOperation.Xor,
                    path1     = previewPathOne,
                    path2     = previewPathTwo
                )

                // Xor keeps only the area covered by exactly one of the two paths. With the
                // extended rect inside the full-preview rect, that area is the surround, so the
                // window itself stays clear over the camera image.
                drawPath(
                    path  = backgroundTint,
                    color = Color.Black,
                    alpha = 0.5f     // 50% transparent black
                )

                // 4) Now draw a transparent rounded frame around the extended rect
                val frameOffset = Offset(extendedRect.left, extendedRect.top)
                val frameSize   = Size(extendedRect.width(), extendedRect.height())

                drawRoundRect(
                    color         = Color.Transparent,
                    topLeft       = frameOffset,
                    size          = frameSize,
                    cornerRadius  = CornerRadius(cornerRadiusPx, cornerRadiusPx),
                    style         = Stroke(
                        width = strokeWidthPx,
                        join  = StrokeJoin.Round
                    ),
                    alpha         = 0.8f
                )

                // Each corner guide is two 120-pixel lines running from the corner along the
                // extended rect's edges. On a rect narrower or shorter than 240 pixels, the guides
                // from opposite corners overlap.
                val guideLength = 120f

                // 1) Top-left corner
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.left, extendedRect.top),
                    end   = Offset(extendedRect.left + guideLength, extendedRect.top),
                    strokeWidth = 4f
                )
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.left, extendedRect.top),
                    end   = Offset(extendedRect.left, extendedRect.top + guideLength),
                    strokeWidth = 4f
                )

                // 2) Top-right corner
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.right, extendedRect.top),
                    end   = Offset(extendedRect.right - guideLength, extendedRect.top),
                    strokeWidth = 4f
                )
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.right, extendedRect.top),
                    end   = Offset(extendedRect.right, extendedRect.top + guideLength),
                    strokeWidth = 4f
                )

                // 3) Bottom-left corner
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.left, extendedRect.bottom),
                    end   = Offset(extendedRect.left + guideLength, extendedRect.bottom),
                    strokeWidth = 4f
                )
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.left, extendedRect.bottom),
                    end   = Offset(extendedRect.left, extendedRect.bottom - guideLength),
                    strokeWidth = 4f
                )

                // 4) Bottom-right corner
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.right, extendedRect.bottom),
                    end   = Offset(extendedRect.right - guideLength, extendedRect.bottom),
                    strokeWidth = 4f
                )
                drawLine(
                    color = Color.Green,
                    start = Offset(extendedRect.right, extendedRect.bottom),
                    end   = Offset(extendedRect.right, extendedRect.bottom - guideLength),
                    strokeWidth = 4f
                )
                if (blinkFrameVisible.value) {

                    // Vertical midpoint of the extended rect. With (80, 470, 920, 1010) it is 740,
                    // which is 160 px above the preview center of 900, because the window reaches
                    // 0.4 of the size upward but only 0.08 downward.
                    val midY = (extendedRect.top + extendedRect.bottom) / 2f

                    drawLine(
                        color = Color.Red,
                        start = Offset(extendedRect.left, midY),
                        end   = Offset(extendedRect.right, midY),
                        strokeWidth = 4f
                    )
                }
            }
        }
                }
                is PermissionStatus.Denied -> {

                }
            }
    }
}

/**
 * Scan window centred on [center]: 80% of [size] wide, reaching 40% of [size] above
 * the center and 8% of [size] below it.
 */
private fun scanWindowRect(size: Int, center: PointF): RectF {
    // Example: size 1000 (from a 1000x1800 preview) with center (500, 900) gives side 800 and half
    // 400.
    val side = size * 0.8f
    val half = 0.5f * side
    // With those numbers the result is (100, 500, 900, 980): 800 wide but only 480 tall. A size of
    // 0 with center (0, 0), as before the first layout, collapses the result to a point at the
    // origin.
    return RectF(center.x - half, center.y - half, center.x + half, center.y + side * 0.1f)
}

/**
 * Binds the shared preview and analysis use cases to the chosen camera for the given lifecycle,
 * then wires them to the preview view and the view model's analyzer. Callers run it from
 * LaunchedEffect, and it suspends while the provider is awaited.
 */
private suspend fun startCamera(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    cameraSelector: CameraSelector,
    preview: Preview,
    imageAnalysis: ImageAnalysis,
    previewView: PreviewView,
    viewModel: BarcodeScanViewModel,
    cameraBinding: MutableState<Boolean>
) {
    // The flag reads true while binding is in progress and turns false only after every step below
    // has returned; an exception from any step leaves it true.
    cameraBinding.value = true

    val provider = FutureAwaiter.getWithTimeout(context)

    // Binds both use cases in one call and ties them to lifecycleOwner, so CameraX starts and
    // stops them along with that lifecycle.
    provider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageAnalysis)

    // Routes camera frames into previewView; without a surface provider the preview use case has
    // no output surface.
    preview.setSurfaceProvider(previewView.surfaceProvider)
    // The analyzer object supplies both the executor and the callback, so frame analysis runs on
    // that executor rather than on the calling thread.
    imageAnalysis.setAnalyzer(viewModel.barcodeImageAnalyzer.executor, viewModel.barcodeImageAnalyzer)

    cameraBinding.value = false
}
