/*
 * Shows a scrollable list of roaming networks, each with a download button, inside a Scaffold with
 * a top bar and an optional bottom loader. The network models are turned into list-row data, which
 * appears under a description and a count header. With no networks, an empty-state message takes
 * the place of the rows. A single condition built from the loading, Wi-Fi-on and refreshing flags
 * both blocks interaction and shows the loader. Back and download clicks go straight to the
 * caller's lambdas, and the screen keeps no state of its own apart from its scroll position.
 */
package networkui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.res.dimens.DrawableIds
import app.compose.listitem.CaptionMode
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ContentType2
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.ui.loader.IndeterministicLoader
import model.RoamingNetworkItem
import app.ui.modifier.blockInteraction
import resources.Strings
import app.button.ButtonStyle
import sectionheader.DividerThickness
import app.button.SectionHeader
import sectionheader.SectionHeaderVariant
import textblocks.TextAlignment
import textblocks.TextBlock
import textblocks.TextSizeType
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar

/**
 * Stateless screen: every busy flag defaults to false, so callers must pass only the list,
 * isLoading and the two click handlers.
 */
@Composable
fun PasspointListScreen(
    networks: List<RoamingNetworkItem>,
    isLoading: Boolean,
    errorMessage: String? = null,
    isWifiOn: Boolean = false,
    isRefreshing: Boolean = false,
    onBackClick: () -> Unit,
    onDownloadClick: (RoamingNetworkItem) -> Unit
) {
  // Resolved outside remember because remember's calculation block is not composable and cannot
  // call stringResource; the label is also a remember key, so a changed string rebuilds the rows.
  val downloadLabel = stringResource(Strings.download)
  // Lets the mapping block format the caption with getString, since stringResource is unavailable
  // there.
  val context = LocalContext.current

  // Map data models to list item UI models
  val listItems =
      remember(networks, downloadLabel, context) {
        // Runs again only when networks, downloadLabel or context change. A null or blank
        // downloadedDate gives an empty caption. Each row's button lambda captures its own
        // network, so clicking row two reports the second item.
        networks.map { network ->
          ListData(
                caption = network.downloadedDate
                    ?.takeIf { it.isNotBlank() }
                    ?.let { date -> context.getString(Strings.downloadedOn, date) } ?: "",
                label = network.name,
                buttonHierarchy = ButtonHierarchy.TEXT,
                buttonState = ButtonState.ENABLED,
                buttonHasIcon = ButtonIcon.LEADING,
                buttonLeadingIcon = DrawableIds.downloadIcon,
                showButton = true,
                buttonLabel = downloadLabel,
                onButtonClick = { onDownloadClick(network) },
          )
        }
      }

  // Read here once and passed as the Scaffold's container colour.
  val background = LocalAppColors.current.background

  // blockInteraction gets the same three-flag expression that decides whether the bottom loader
  // appears, so the two must be changed together. The system-bar insets keep the content clear of
  // the status and navigation bars.
  Scaffold(
      modifier =
          Modifier
              .blockInteraction(isLoading || isWifiOn || isRefreshing)
              .windowInsetsPadding(WindowInsets.systemBars),
      containerColor = background,
      topBar = {

        drawTopBar(
            title = stringResource(Strings.passpointTitle),
            actionIconButton = ButtonVariant.ICON,
            nextOnClick = onBackClick)
      },
      bottomBar = {
        if (isLoading || isWifiOn || isRefreshing) {
          // Appears only while at least one flag is true; otherwise the bottom bar is empty and
          // innerPadding adds no space for it at the bottom.
          IndeterministicLoader(modifier = Modifier.fillMaxWidth())
        }
      }) { innerPadding ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          // Header Section
          TextBlock(
              size = TextSizeType.MEDIUM,
              alignment = TextAlignment.CENTER,
              body = stringResource(Strings.passpointDescription),
              showTitle = false,
              showBody = true,
              bodyTextAlign = TextAlignment.CENTER,
          )

          // Section header with the network count
          SectionHeader(
              title = stringResource(Strings.networkCount, listItems.size),
              style = ButtonStyle.NONE,
              showDivider = false,
          )

          // Depends on the mapped list, so with zero networks the header above reads a count of 0
          // and this empty-state box follows it.
          if (listItems.isEmpty()) {
            // Padding and centring place the message in the middle of the full width rather than
            // against the edge.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.emptyStatePadding),
                contentAlignment = Alignment.Center) {
                  // The text style comes from the theme's text colour and AppDimens values instead
                  // of a Material typography style.
                  Text(
                      text = stringResource(Strings.noNetworksAvailable),
                      style =
                          TextStyle(
                              color = LocalAppColors.current.textPrimary,
                              fontSize = AppDimens.emptyStateFontSize,
                              fontWeight =
                                  FontWeight(
                                      AppDimens.emptyStateFontWeight,
                                  ),
                              fontFamily = AppDimens.emptyStateFontFamily,
                              ),
                  )
                }
          } else {
            // Every row is composed at once inside the scrolling Column, with no lazy loading. The
            // caption shows only when it is non-blank, which matches the empty-string fallback
            // from the mapping, so rows without a download date hide the caption line.
            listItems.forEach { item ->
              ListWithPadding(
                  listData = item,
                  contentType = ContentType2.ICON_CONTAINER,
                  leadingType = ItemLeadingType.NONE,
                  onClick = {},
                  captionMode =
                      if (!item.caption.isNullOrBlank()) CaptionMode.TRUE else CaptionMode.FALSE,
              )
            }
          }
        }
      }
}
