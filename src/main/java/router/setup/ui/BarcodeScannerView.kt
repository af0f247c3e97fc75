package router.setup.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.home.BarcodeScanViewModel
import onboard.ScanResult

/**
 * The camera scanner of a BarcodeScanViewModel: frames go to its analyzer, the preview and
 * scanning areas to the view model, and the camera is released while a scan is being handled.
 */
@Composable
fun BarcodeScannerView(viewModel: BarcodeScanViewModel) {
    val scanResult by viewModel.scanState.collectAsState()
    val scanning by viewModel.scanning.observeAsState(false)
    BarcodeScannerLayout(
        imageAnalyzer = viewModel.barcodeImageAnalyzer,
        scanningResult = scanResult ?: ScanResult.Unidentified(),
        onScanningAreaReady = { viewModel.setScanningArea(it) },
        onCameraBoundaryReady = { viewModel.setCameraBoundary(it) },
        loading = scanning
    )
}

/**
 * The scanner in a card, with an optional title above and message below it.
 */
@Composable
fun CardBackground(viewModel: BarcodeScanViewModel, title: String? = null, message: String? = null) {
    Card(modifier = Modifier.padding(horizontal = 16.dp)) {
        Column {
            title?.let { Text(it, modifier = Modifier.padding(8.dp)) }
            BarcodeScannerView(viewModel)
            message?.let { Text(it, modifier = Modifier.padding(8.dp)) }
        }
    }
}
