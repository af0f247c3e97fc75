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
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.res.dimens.DrawableIds
import app.compose.listitem.CaptionMode
import app.compose.listitem.ItemLeadingType
import listitem.ListContentType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.ui.loader.IndeterministicLoader
import model.RoamingNetworkItem
import modifiers.disableWhen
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
  // The label is read here because stringResource is composable and cannot run inside remember. It
  // is also a remember key, so the items are rebuilt when the string resource resolves
  // differently, such as after a locale change.
  val downloadLabel = stringResource(Strings.download)
  // The context formats the date caption inside remember, where composable string lookups are not
  // allowed. It is a key too, so a new context rebuilds the items.
  val context = LocalContext.current

  // Map data models to list item UI models
  val listItems =
      remember(networks, downloadLabel, context) {
        // A null or blank downloadedDate becomes an empty caption. The list below then shows that
        // item with CaptionMode.FALSE.
        networks.map { network ->
          ListData(
              leadingIconRes = DeviceInfo.leftIcon(),
                captionText = network.downloadedDate
                    ?.takeIf { it.isNotBlank() }
                    ?.let { date -> context.getString(Strings.downloadedOn, date) } ?: "",
                headerText = network.name,
                trailingBtnHierarchy = ButtonHierarchy.TEXT,
                trailingBtnState = ButtonState.ENABLED,
                highlightType = ButtonIcon.LEADING,
                highlightIconRes = DrawableIds.downloadIcon,
                showTrailingBtn = true,
                trailingBtnText = downloadLabel,
                onTrailingClick = { onDownloadClick(network) },
          )
        }
      }

  val background = LocalAppColors.current.background

  // This disabling condition must stay identical to the bottom-bar loader condition, so input is
  // blocked exactly while the loader is visible.
  Scaffold(
      modifier =
          Modifier
              .disableWhen(isLoading || isWifiOn || isRefreshing)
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
          // isActive is always true because this loader is only composed while one of the busy
          // flags is set.
          IndeterministicLoader(modifier = Modifier.fillMaxWidth(), isActive = true)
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
              textSize = TextSizeType.MEDIUM,
              headerAlignment = TextAlignment.CENTER,
              blockText = stringResource(Strings.passpointDescription),
              isBold = false,
              isFullWidth = true,
              blockTextAlignment = TextAlignment.CENTER,
          )

          // Section header with the network count
          SectionHeader(
              title = stringResource(Strings.networkCount, listItems.size),
              buttonStyle = ButtonStyle.NONE,
              dividerThickness = DividerThickness.THIN,
              variant = SectionHeaderVariant.DEFAULT,
              showDivider = false,
              isBold = true,
          )

          // The section header above still shows the count when it is zero. This branch only
          // replaces the list body.
          if (listItems.isEmpty()) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.emptyStatePadding),
                contentAlignment = Alignment.Center) {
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
            // Every item is composed at once inside the scrolling Column, with no lazy list. Each
            // caption mode is derived again from the caption text on each pass.
            listItems.forEach { item ->
              ListWithPadding(
                  listData = item,
                  contentType = ListContentType.ICON_CONTAINER,
                  leadingType = ItemLeadingType.NONE,
                  onLeadingButtonClick = {},
                  captionMode =
                      if (!item.captionText.isNullOrBlank()) CaptionMode.TRUE else CaptionMode.FALSE,
              )
            }
          }
        }
      }
}
