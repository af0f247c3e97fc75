/*
 * Builds the satellite-scan setup screen as a stateless composable, and every tap is forwarded to
 * the caller through the lambda parameters. A scaffold puts a header with a back action above a
 * scrollable, horizontally centred column. The column holds a title row, a subtitle, a card driven
 * by the barcode-scan view model, a hint, an issue button and a placement-guide link. The only
 * state created here is the remembered scroll position.
 */
package router.setup.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.BarcodeScanViewModel
import app.mynetwork.ButtonItem
import resources.ColorIds
import app.resources.ResourceIds2
import onboard2.NormalText
import ui.basic.PopUpCancelBtn
import ui.basic.headerLayout
import theme.appFontFamily

/**
 * The caller chooses textColor, and both the issue button and the placement-guide link use it, so
 * changing it restyles both actions together.
 */
@Composable
fun ScanSatelliteUI(
    scanText : String, 
    textColor: Color,
    viewModel: BarcodeScanViewModel? ,
    onIssueClick: () -> Unit, 
    onBackClick: () -> Unit, 
    onMeshPlacementGuideClicked : () -> Unit
){
    // setting ui
    Scaffold(
       modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
       topBar = {  headerLayout(false, stringResource(ResourceIds2.scanSatelliteTitle),"", onBackClick) },
       containerColor= Color.White, content = { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().then(Modifier.padding(innerPadding)).background(Color.White),contentAlignment = Alignment.TopStart){
                // The column fills the whole screen and scrolls vertically, so on short screens
                // the lower actions stay reachable. rememberScrollState keeps the scroll offset
                // across recompositions.
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top){
                    // Title
                    ButtonItem(scanText, null, "","", {})
                    // Sub title
                    Spacer(modifier = Modifier.height(5.dp))
                    // The subtitle gets its own 16 dp side padding because the title row above it
                    // sits outside any padded box.
                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)){
                        NormalText(text = stringResource(ResourceIds2.scanSatelliteSubtitle), color = colorResource(ColorIds.subtitleColor))
                    }
                   // Everything from the card down to the guide link shares this single 16 dp
                   // horizontal inset.
                   Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)){
                       Column (modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top){
                           Spacer(modifier = Modifier.height(20.dp))
                           Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart){
                               // If the view model is null, a fixed 340 dp spacer takes the card's
                               // place, so the hint and buttons still sit below a reserved block
                               // rather than moving to the top.
                               if (viewModel != null) {
                                   CardBackground(viewModel = viewModel)
                               }else{
                                   Spacer(modifier = Modifier.height(340.dp))
                               }
                           }
                           Spacer(modifier = Modifier.height(16.dp))
                           // The hint fills the full width so that TextAlign.Center centres it
                           // across the padded row and not only within its own text bounds.
                           Text(
                               text = stringResource(ResourceIds2.scanSatelliteHint),
                               modifier = Modifier.fillMaxWidth(),
                               color = colorResource(ColorIds.bodyColor),
                               textAlign = TextAlign.Center,
                               style = TextStyle(
                                   fontSize = 12.sp,
                                   fontWeight = FontWeight.Normal,
                                   fontFamily = appFontFamily(),
                               ),
                           )
                           Spacer(modifier = Modifier.height(32.dp))
                           // The issue button passes onIssueClick through unchanged and takes its
                           // label colour from textColor.
                           PopUpCancelBtn(true, textColor, stringResource(ResourceIds2.scanSatelliteIssue),"", onIssueClick)
                           Spacer(modifier = Modifier.height(18.dp))
                           // The placement-guide entry is plain text that is made clickable. It
                           // has no button container, so textColor is its only visual cue.
                           Text(text = stringResource(ResourceIds2.meshPlacementGuide),
                               modifier = Modifier.clickable(onClick = onMeshPlacementGuideClicked),
                               color = textColor,
                               style = TextStyle(
                                   fontSize = 15.sp,
                                   fontWeight = FontWeight.Normal,
                                   fontFamily = appFontFamily(),
                               )
                           )
                           // This trailing spacer leaves 16 dp below the link when the column is
                           // scrolled to its end.
                           Spacer(modifier = Modifier.height(16.dp))
                       }
                   }
                }
            }
       }
    )
}
