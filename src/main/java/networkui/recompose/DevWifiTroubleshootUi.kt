/*
 * Shows a modal bottom sheet that walks the user through five Wi-Fi troubleshooting pages in a
 * horizontal pager. The top-level composable owns the pager state. Each page picks one
 * illustration composable plus a title and description, and passes the text to
 * TroubleShootContent. A bar-style page indicator and a last-page Finish button both read the same
 * pager state. Every close control routes to onDismiss, while only Finish calls onDone. Each
 * illustration stacks full-size, tinted drawable layers in a Box, so later images paint over
 * earlier ones.
 */
package networkui.recompose

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.res.dimens.DrawableIds as IconDrawables
import navigation.BackIconButton
import pagecontrols.GroupPageControlType
import app.pagecontrols.GroupPageControls
import resources.Drawables
import resources.Strings
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarVariant

/**
 * Sheet visibility is hoisted: the caller supplies sheetState, and nothing in this function calls
 * hide or show on it. So onDismiss and onDone are where the caller must react, for example by
 * closing the sheet. The sheet exposes test tags as resource ids for UI automation. Its default
 * drag handle is replaced by a back button that also calls onDismiss, so tapping outside, the
 * handle button and the top-bar cancel icon all end the same way.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevWifiExperienceTroubleshootUI(
  sheetState: SheetState,
  onDismiss: () -> Unit = {},
  onDone: () -> Unit = {},
) {
  // One constant drives both the pager's page count and the indicator's total, so the two cannot
  // disagree. Raising it without adding a branch to the when below would give extra pages with no
  // illustration and empty text.
  val numberOfPages = 5
  // The state is remembered, so the page survives recomposition. It restarts at page 0 whenever
  // this composable leaves and re-enters composition.
  val pagerState = rememberPagerState(initialPage = 0, pageCount = { numberOfPages })

  ModalBottomSheet(
    onDismissRequest = {
      onDismiss()
    },
    modifier =
      Modifier
        .systemBarsPadding()
        .semantics { testTagsAsResourceId = true }
        .padding(top = 10.dp)
        .wrapContentSize(),
    sheetState = sheetState,
    shape =
      RoundedCornerShape(
        topStart = AppDimens.sheetCornerRadius,
        topEnd = AppDimens.sheetCornerRadius,
        bottomEnd = 0.dp,
        bottomStart = 0.dp,
      ),
    containerColor = LocalAppColors.current.surface,
    dragHandle = {
      BackIconButton(onClick = {
        onDismiss()
      })
    },
  ) {
    // Fixed header area: the top bar stays above the scrollable body.
    Column(
      modifier = Modifier.wrapContentSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // The cancel icon forwards to onDismiss, just like the sheet's own dismiss request and the
      // drag-handle back button.
      CenterAlignedTopBar(
        stringResource(Strings.troubleshootTitle),
        variant = TopBarVariant.ICON,
        onCancel = {
          onDismiss()
        },
        closeButtonIcon = IconDrawables.close,
      )

      Spacer(modifier = Modifier.height(AppDimens.headerSpacing))
      // Vertical scrolling keeps the pager, indicator and Finish button reachable when the content
      // is taller than the space the sheet gets.
      Column(
        modifier =
          Modifier
            .padding(start = AppDimens.contentPadding, end = AppDimens.contentPadding)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // The lambda receives the index of the page being composed. During a swipe it can run for
        // the neighbouring page as well, not only the current one.
        HorizontalPager(state = pagerState) { targetPage ->

          // Display a Column with a Text composable to act as a separate page
          Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            // These start empty and are filled by the matching branch. The when has no else, so an
            // index outside 0..4 renders blank text.
            var instructTitle = ""
            var instructDescription = ""
            // Page order is 0 move closer, 1 interference, 2 restart device, 3 restart system, 4
            // device connected. Each branch emits its illustration first, so the picture sits
            // above the text in this Column. stringResource is called inside the branch because it
            // must run during composition.
            when (targetPage) {
              0 -> {
                MoveCloserToRouterAnimation()
                instructTitle = stringResource(Strings.moveCloserTitle)
                instructDescription = stringResource(Strings.moveCloserDescription)
              }
              1 -> {
                InterferenceAnimation()
                instructTitle = stringResource(Strings.interferenceTitle)
                instructDescription = stringResource(Strings.interferenceDescription)
              }
              2 -> {
                RestartDeviceAnimation()
                instructTitle = stringResource(Strings.restartDeviceTitle)
                instructDescription = stringResource(Strings.restartDeviceDescription)
              }
              3 -> {
                RestartSystemAnimation()
                instructTitle = stringResource(Strings.restartSystemTitle)
                instructDescription = stringResource(Strings.restartSystemDescription)
              }
              4 -> {
                DeviceConnected()
                instructTitle = stringResource(Strings.deviceConnectedTitle)
                instructDescription = stringResource(Strings.deviceConnectedDescription)
              }
            }

            // Gap between the illustration and the text block.
            Spacer(modifier = Modifier.height(AppDimens.illustrationSpacing))

            TroubleShootContent(
              instructTitle = instructTitle,
              instructDescription = instructDescription,
            )

            // A padding modifier on an empty Spacer acts as a fixed height equal to
            // contentPadding.
            Spacer(modifier = Modifier.padding(top = AppDimens.contentPadding))
          }
        }
        Box(
          modifier = Modifier.fillMaxWidth(),
        ) {
          // The indicator takes a 1-based position while currentPage is 0-based. Page 0 shows as 1
          // of 5 and page 4 as 5 of 5.
          GroupPageControls(GroupPageControlType.BARS, numberOfPages, pagerState.currentPage + 1)
        }

        Spacer(modifier = Modifier.height(AppDimens.pageControlsSpacing))

        // pageCount - 1 is 4 here, so the button appears only on the device-connected page.
        // Because currentPage is observable state, the button goes away again if the user swipes
        // back.
        if (pagerState.currentPage == pagerState.pageCount - 1) {
          FullWidthButton(
            text = stringResource(Strings.finishButton),
            iconPlacement = IconPlacement.NONE,
            variant = ButtonVariant.PRIMARY,
            state = ComponentState.ENABLED,
            onClick = { onDone() },
          )
        }

        // Bottom margin so the last element does not touch the sheet edge.
        Spacer(modifier = Modifier.padding(top = AppDimens.bottomSpacing))
      }
    }
  }
}

/**
 * Draws the device-connected illustration from five stacked, decorative layers: a null
 * contentDescription keeps them out of accessibility output. Each layer fills the same area, and
 * the call order sets the paint order. The outer Box is 150dp tall. The inner Box fills it and
 * then pads 15dp top and bottom, leaving 150 − 30 = 120dp for the images, which matches its
 * height(120.dp) request.
 */
@Composable
fun DeviceConnected() {
  Box(modifier = Modifier.fillMaxWidth().height(150.dp)) {
    // Layered icon image for Contents box
    Box(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(top = 15.dp, bottom = 15.dp)
          .height(120.dp),
    ) {
      // Bottom layer, tinted with the primary text color. Layers declared later paint over it.
      Image(
        painter = painterResource(Drawables.deviceConnectedLayer1),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.textPrimary),
      )

      Image(
        painter = painterResource(Drawables.deviceConnectedLayer2),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationAccent),
      )

      Image(
        painter = painterResource(Drawables.deviceConnectedLayer3),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationHighlight),
      )

      Image(
        painter = painterResource(Drawables.deviceConnectedLayer4),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationAccent),
      )
      Image(
        painter = painterResource(Drawables.deviceConnectedLayer5),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationOverlay),
      )
    }
  }
}

/**
 * Draws the interference illustration using the same 150dp box and 120dp padded drawing area as
 * DeviceConnected. Its five decorative layers are painted bottom to top in declaration order. Only
 * the second layer's tint, interferenceAccent, differs from DeviceConnected's color scheme.
 */
@Composable
fun InterferenceAnimation() {
  Box(modifier = Modifier.fillMaxWidth().height(150.dp)) {
    // Layered icon image for Contents box
    Box(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(top = 15.dp, bottom = 15.dp)
          .height(120.dp),
    ) {
      Image(
        painter = painterResource(Drawables.interferenceLayer1),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.textPrimary),
      )

      Image(
        painter = painterResource(Drawables.interferenceLayer2),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.interferenceAccent),
      )

      Image(
        painter = painterResource(Drawables.interferenceLayer3),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationHighlight),
      )

      Image(
        painter = painterResource(Drawables.interferenceLayer4),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationAccent),
      )

      Image(
        painter = painterResource(Drawables.interferenceLayer5),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationOverlay),
      )
    }
  }
}

/**
 * Draws the move-closer illustration with the same padded 120dp drawing area, using four tinted
 * layers painted bottom to top. Here highlight comes before accent, the reverse of the other
 * illustrations.
 */
@Composable
fun MoveCloserToRouterAnimation() {
  Box(modifier = Modifier.fillMaxWidth().height(150.dp)) {
    // Layered icon image for Contents box
    Box(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(top = 15.dp, bottom = 15.dp)
          .height(120.dp),
    ) {
      Image(
        painter = painterResource(Drawables.moveCloserLayer1),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.textPrimary),
      )

      Image(
        painter = painterResource(Drawables.moveCloserLayer2),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationHighlight),
      )

      Image(
        painter = painterResource(Drawables.moveCloserLayer3),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationAccent),
      )

      Image(
        painter = painterResource(Drawables.moveCloserLayer4),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.illustrationOverlay),
      )
    }
  }
}

/**
 * Draws the restart-device illustration with only two layers in the padded 120dp area: a
 * primary-text base with a restartDeviceAccent layer on top.
 */
@Composable
fun RestartDeviceAnimation() {
  Box(modifier = Modifier.fillMaxWidth().height(150.dp)) {
    // Layered icon image for Contents box
    Box(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(top = 15.dp, bottom = 15.dp)
          .height(120.dp),
    ) {
      Image(
        painter = painterResource(Drawables.restartDeviceLayer1),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.textPrimary),
      )

      Image(
        painter = painterResource(Drawables.restartDeviceLayer2),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        colorFilter = ColorFilter.tint(LocalAppColors.current.restartDeviceAccent),
      )
    }
  }
}

/**
 * Draws the restart-system illustration with no inner padded Box, so its five layers fill the full
 * 150dp height rather than 120dp. Layers 2 and 3 share restartSystemAccent. The top layer is
 * tinted with the surface color, which is the sheet's container color, so its shapes blend into
 * the sheet background.
 */
@Composable
fun RestartSystemAnimation() {
  Box(modifier = Modifier.fillMaxWidth().height(150.dp)) {
    Image(
      painter = painterResource(Drawables.restartSystemLayer1),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      colorFilter = ColorFilter.tint(LocalAppColors.current.textPrimary),
    )

    Image(
      painter = painterResource(Drawables.restartSystemLayer2),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      colorFilter = ColorFilter.tint(LocalAppColors.current.restartSystemAccent),
    )

    Image(
      painter = painterResource(Drawables.restartSystemLayer3),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      colorFilter = ColorFilter.tint(LocalAppColors.current.restartSystemAccent),
    )

    Image(
      painter = painterResource(Drawables.restartSystemLayer4),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      colorFilter = ColorFilter.tint(LocalAppColors.current.textSecondary),
    )

    Image(
      painter = painterResource(Drawables.restartSystemLayer5),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      colorFilter = ColorFilter.tint(LocalAppColors.current.surface),
    )
  }
}

/**
 * Renders one page's title and description stacked and centered horizontally. It adds 16dp side
 * and bottom padding on top of the pager column's own horizontal padding. It accepts empty
 * strings, which leaves the Text composables with nothing to show.
 */
@Composable
fun TroubleShootContent(
  instructTitle: String,
  instructDescription: String,
) {
  Column(
    modifier =
      Modifier
        .wrapContentSize()
        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Read once so the title and description share the same family.
    val fontFamily = AppDimens.fontFamily
    Text(
      text = instructTitle,
      style =
        TextStyle(
          color = LocalAppColors.current.textPrimary,
          fontSize = AppDimens.titleFontSize,
          fontWeight = FontWeight(weight = AppDimens.titleFontWeight),
          fontFamily = fontFamily,
        ),
    )

    // Small fixed gap between title and description.
    Spacer(modifier = Modifier.height(2.dp))

    // The secondary color, body size and body weight set the description apart from the title.
    Text(
      text = instructDescription,
      style =
        TextStyle(
          color = LocalAppColors.current.textSecondary,
          fontSize = AppDimens.bodyFontSize,
          fontWeight = FontWeight(weight = AppDimens.bodyFontWeight),
          fontFamily = fontFamily,
        ),
    )
  }
}
