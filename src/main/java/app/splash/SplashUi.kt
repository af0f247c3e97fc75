/*
 * Builds a sign-in splash screen with a heading, a brand label or logo, a swipeable image pager
 * with a bar indicator, a logo loaded with caching off, optional error and info alerts, an email
 * field, an optional location dropdown and a continue button. SplashUi gets all state and
 * callbacks from its caller and stores no form state itself. It passes its page, minus one, to
 * PagePager, which reports zero-based indices back through onPageSwiped after a settled swipe or a
 * tap. When showPager is set, SplashUi first rewrites the images of the caller's first three
 * SliderItem objects, and only then are they drawn.
 */
package app.splash

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brand.BrandStrings
import app.login.SplashState
import app.pagecontrols.GroupPageControl
import app.pagecontrols.PageControlType
import app.resources.AppStrings
import app.resources.ImageAssets
import app.theme.AppDimens as AppFonts
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import ui.basic.AutoSizeText
import floatingdropdown.DropDownState
import floatingdropdown.FloatingDropDownLabel
import location.Location
import snackbar.AlertSnackBar
import snackbar.AlertType
import textfield.floating.FieldState
import textfield.TextFieldType
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel

// ---------- 1) APP NAME TEXT ----------
@Composable
fun AppNameText(appName: String = "") {
    // Both colours are read from textPrimary, so the two halves of the split label resolve to the
    // same colour.
    val primaryText = LocalAppColors.current.textPrimary
    val highlight = LocalAppColors.current.textPrimary

    // appName only picks the branch; the text shown comes from the brand-name string resource, not
    // from appName itself.
    if (appName.isNotEmpty()) {
        val appLabel = stringResource(BrandStrings.brandName)
        // The marker "_W_" is detected and then removed from every place it occurs, so it never
        // reaches the screen; its presence only chooses the colour of the first segment.
        val isWhite = appLabel.contains("_W_")
        val isWordWrap = appLabel.replace("_W_", "")
        val wIndex = isWordWrap.indexOf(" ")
        val nIndex = isWordWrap.indexOf("\n")

        // split at the first space, else at the first line break
        val (first, second) = when {
            // Only a separator after index 0 counts, so a leading space or break falls through to
            // the next case. Example: "Foo Bar" gives wIndex 3, first "Foo" and second " Bar", the
            // space staying at the start of the second part.
            wIndex > 0 -> Pair(isWordWrap.substring(0, wIndex), isWordWrap.substring(wIndex))
            nIndex > 0 -> Pair(isWordWrap.substring(0, nIndex), isWordWrap.substring(nIndex))
            else -> Pair(isWordWrap, "")
        }

        val annotated = buildAnnotatedString {

            withStyle(SpanStyle(color = if (isWhite) highlight else primaryText)) {
                append(first)
            }
            withStyle(SpanStyle(color = highlight)) {
                append(second)
            }
        }

        // maxLines is 1 only when the cleaned label has no space and no line break anywhere, else
        // 2, so a label with just a leading space still gets two lines; sizing starts from 42sp,
        // the same as the style's fontSize.
        AutoSizeText(
            text = annotated.text,
            maxFontSize = 42.sp,
            maxLines = if (!isWordWrap.contains(" ") && !isWordWrap.contains("\n")) 1 else 2,
            style = TextStyle(
                color = primaryText,
                fontSize = 42.sp,
                fontWeight = FontWeight(AppFonts.boldWeight),
                fontFamily = AppFonts.fontFamily,
            ),
            textAlign = TextAlign.Start
        )
    } else {
        // An empty appName, the default, shows the logo, capped at 248dp wide and 35dp tall and
        // scaled with Fit so its aspect ratio is kept.
        Image(
            painter = painterResource(ImageAssets.logo),
            contentDescription = "image description",
            modifier = Modifier
                .widthIn(max = 248.dp)
                .height(35.dp),
            contentScale = ContentScale.Fit
        )
    }
}

// ---------- 2) PAGE ITEM ----------
@Composable
fun PageItem(page: SliderItem, modifier: Modifier) {
    val packageName = LocalContext.current.packageName
    // The running app's package id is compared with one fixed id, ignoring case; only on a match
    // are page images drawn with their own colours.
    val isPackage = packageName.equals("com.brightspeed.smarthome", ignoreCase = true)
    Box(
        modifier = Modifier.wrapContentSize().fillMaxWidth()
    ) {
        // The caller's modifier goes on this Column, so the click handler from PagePager covers
        // image and caption, while the outer Box always starts from a fresh Modifier.
        Column(
            modifier = modifier.fillMaxWidth()
                .background(LocalAppColors.current.background),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            if (isPackage) {
                Image(
                    painter = painterResource(page.imageRes),
                    contentDescription = "",
                    modifier = Modifier
                        .height(214.dp)
                        .fillMaxWidth(),
                )
            } else {
                // On every other package id the page image is tinted with the theme accent colour,
                // which replaces its own colours.
                Image(
                    painter = painterResource(page.imageRes),
                    contentDescription = "",
                    modifier = Modifier
                        .height(214.dp)
                        .fillMaxWidth(),
                    colorFilter = ColorFilter.tint(LocalAppColors.current.accent)
                )
            }
            Spacer(Modifier.height(80.dp))

            // minLines = 2 reserves two lines, so a one-line caption takes the same height as a
            // two-line one.
            Text(
                text = page.text1,
                modifier = Modifier.fillMaxWidth(),
                minLines = 2,
                style = TextStyle(
                    color = LocalAppColors.current.textSecondary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight(AppFonts.boldWeight),
                    fontFamily = AppFonts.fontFamily,
                    textAlign = TextAlign.Center,
                )
            )
        }
    }
}

// ---------- 3) PAGER ----------
@Composable
fun PagePager(
    pages: List<SliderItem>,
    page: Int,
    onPageSwiped: (Int) -> Unit = {},
) {
    // initialPage is used only when the state is first created; later changes of page reach the
    // pager through the effect below. pageCount is a lambda, so the count is read from pages
    // whenever the pager asks for it.
    val state = rememberPagerState(initialPage = page, pageCount = { pages.size })
    // Keying the effect on page restarts it each time the caller's page changes, cancelling the
    // previous scroll and its collector.
    LaunchedEffect(page) {
        state.animateScrollToPage(page)
        // lastPage starts at the target, so settling at the end of the programmatic scroll is not
        // reported back. Example: page 1, the user swipes to 2, settledPage 2 differs from 1,
        // onPageSwiped(2) fires and lastPage becomes 2.
        var lastPage = page
        // report only settled pages that differ from the last known one
        snapshotFlow { state.settledPage }.collect { settledPage ->
            if (lastPage != settledPage) {
                onPageSwiped(settledPage)
            }
            lastPage = settledPage
        }
    }
    HorizontalPager(state = state) { index ->
        PageItem(
            page = pages[index],
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // A tap moves one page forward and wraps to the first after the last. With three
                // pages a tap on index 2 reports (2 + 1) % 3 = 0. The index is zero-based, like
                // the settled pages.
                onPageSwiped((state.currentPage + 1) % pages.size)
            }
        )
    }
}

// ---------- 4) MAIN SCREEN ----------
@Composable
fun SplashUi(
    title: String = "",
    subtitle: String = "",
    formState: SplashState,
    isLoading: Boolean = false,
    isEditable: Boolean = false,
    showError: Boolean = false,
    showPager: Boolean = false,
    errorText: String = "",
    pages: List<SliderItem>,
    locationList: List<Location>,
    page: Int,
    onPageSwiped: (Int) -> Unit,
    isDark: Boolean,
    onBack: () -> Unit = {},
    emailValidator: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    onSubmit: () -> Unit = {},
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    if (showPager) {
        if (showError) {
            // With showPager, the first three items are changed in place on every recomposition,
            // so the caller's own SliderItem objects change. pages must then hold at least three
            // items or the indexing throws. showError selects the alternate image set.
            pages[0].imageRes = ImageAssets.pageOneAlt
            pages[1].imageRes = ImageAssets.pageTwoAlt
            pages[2].imageRes = ImageAssets.pageThreeAlt
        } else {
            pages[0].imageRes = ImageAssets.pageOne
            pages[1].imageRes = ImageAssets.pageTwo
            pages[2].imageRes = ImageAssets.pageThree
        }
    }
    val appColors = LocalAppColors.current
    // The key Unit installs the tap detector once. A tap that no child consumes hides the soft
    // keyboard, and the safe call skips this when no controller is present.
    Scaffold(
        modifier = Modifier
            .background(appColors.background)
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding()
            .pointerInput(Unit) {
                detectTapGestures(onTap = {
                    keyboardController?.hide()
                })
            },
        containerColor = appColors.background
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {

                Text(
                    text = stringResource(id = AppStrings.splashHeading),
                    modifier = Modifier
                        .background(appColors.background)
                        .padding(start = 27.dp, top = 24.dp, end = 27.dp),
                    style = TextStyle(
                        color = appColors.textPrimary,
                        fontSize = AppFonts.titleFontSize,
                        fontWeight = FontWeight(AppFonts.boldWeight),
                        fontFamily = AppFonts.fontFamily,
                    )
                )

                Spacer(modifier = Modifier.height(8.dp))

                Box(modifier = Modifier.padding(horizontal = 24.dp)) {
                    // title only decides between the brand label and the logo inside AppNameText.
                    AppNameText(
                        appName = title,
                    )
                }

                Spacer(modifier = Modifier.height(40.dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp)
                        .background(appColors.background),
                    contentAlignment = Alignment.Center
                ) {
                    Column {
                        // the pager counts pages from 0
                        PagePager(
                            pages = pages,
                            page = page - 1,
                            onPageSwiped = onPageSwiped,
                        )
                        Spacer(modifier = Modifier.height(40.dp))
                    }
                }

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The bar indicator gets the caller's page unchanged, not the page - 1 handed
                    // to the pager.
                    GroupPageControl(PageControlType.BARS, pages.size, page)
                }

                Spacer(modifier = Modifier.height(24.dp))

                // showError also swaps this logo for its alternate, matching the page images
                // chosen above.
                val logoRes = if (showError) ImageAssets.logoAlt else ImageAssets.logo
                // Memory and disk caches are both disabled, so each load reads the resource again;
                // the request itself is rebuilt on every recomposition.
                val imageRequest = ImageRequest.Builder(LocalContext.current)
                    .data(logoRes)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .build()
                // Placeholder and error use the same resource as the request, so the logo is
                // visible while loading and also if loading fails.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 20.dp, end = 20.dp, bottom = 24.dp)
                        .height(48.dp),
                    placeholder = painterResource(logoRes),
                    error = painterResource(logoRes),
                    contentScale = ContentScale.Fit,
                )

                Column(
                    modifier = Modifier
                        .background(appColors.background)
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                ) {
                    // The error alert and its spacer appear only for a non-empty errorText; it has
                    // an icon but no title, close or action button.
                    if (errorText.isNotEmpty()) {
                        AlertSnackBar(
                            message = errorText,
                            type = AlertType.ERROR,
                            hasTitle = false,
                            hasIcon = true,
                            hasClose = false,
                            hasButton = false,
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // When isDark is true, an info alert is shown whose action button calls
                    // onBack.
                    if (isDark) {
                        AlertSnackBar(
                            title = stringResource(id = AppStrings.infoMessage),
                            message = "",
                            type = AlertType.INFO,
                            hasTitle = true,
                            hasIcon = true,
                            hasClose = false,
                            hasButton = true,
                            onAction = { onBack() },
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // The field shows formState.email, so typed text appears only once the caller
                    // updates formState in response to emailValidator. isError is true only when
                    // emailError resolves to a non-empty string.
                    TextFieldFloatingLabel(
                        config = TextFieldConfig(
                            label = stringResource(id = AppStrings.emailLabel),
                            value = formState.email,
                            state = FieldState.ENABLED,
                            type = TextFieldType.EMAIL,
                            isError = !formState.emailError?.asString().isNullOrEmpty(),
                            errorMessage = formState.emailError?.asString().toString(),
                        ),
                        onValueChange = { emailValidator(it) },
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    // Display names keep the order of locationList, and they are the only values
                    // the dropdown offers.
                    val locationNames = locationList.map { it.displayName }
                    if (isEditable) {
                        // The shown selection is found by matching keys against
                        // formState.location; when no key matches, the field shows an empty
                        // string.
                        val selectedLocation =
                            locationList.firstOrNull { it.key == formState.location }?.displayName ?: ""
                        FloatingDropDownLabel.floatingStringDropDown(
                            text = selectedLocation,
                            label = stringResource(id = AppStrings.locationLabel),
                            state = DropDownState.ENABLE,
                            options = locationNames,
                            textColor = appColors.textPrimary,
                            onOptionSelected = { data ->
                                val locationId = locationList.firstOrNull { data == it.displayName }?.key ?: ""
                                onLocationChanged(locationId)
                            },
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    FullWidthButton(
                        text = stringResource(id = AppStrings.continueText),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.PRIMARY,
                        state = if (isLoading) {
                            ComponentState.LOADING
                        } else {
                            val emailError = formState.emailError?.asString()
                            if (emailError.isNullOrEmpty() && !formState.isContinueInit) {
                                ComponentState.ENABLED
                            } else {
                                ComponentState.DISABLED
                            }
                        },
                        onClick = { onSubmit() },
                    )
                }
            }
        }
    }
}
