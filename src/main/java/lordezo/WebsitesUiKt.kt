/*
 * Draws a screen where the user types a website address, adds it, and sees the saved addresses as
 * a list. The only state kept here is the text being typed; the saved list arrives from the
 * caller, so a new or changed entry shows up only when the caller passes a new list. On add, the
 * typed text goes to onClearCheck. Each row's cancel sends its entity to onEdit, and each row's
 * select sends the row's position with the entity's webUrl and webId to onItemChanged.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import resources.ColorIds
import app.res.dimens.StringIds
import theme.appFontFamily
import people.WebsiteEditText
import people.SectionBreakTitleWithCancel
import people.model.WebAddEntity
import ui.basic.headerLayout
import resources.StringRes

/**
 * titleColor is passed unchanged to every row. The callbacks default to no-ops, and onClearCheck
 * defaults to true, so the field is cleared after each add unless the caller says otherwise.
 */
@Composable
fun WebsitesUi(
    titleColor: Long,
    onBack: () -> Unit = {},
    savedWebList: List<WebAddEntity>,
    onEdit: (WebAddEntity) -> Unit = {},
    onClearCheck: (String) -> Boolean = { true },
    onItemChanged: (position: Int, profile: String, id: String) -> Unit = { _: Int, _: String, _: String -> },
) {
    // Both locals are read during composition because the tap lambda cannot read composition
    // locals itself, so it captures them. The keyboard controller can be null, which is why hide
    // is called with a safe call.
    val fManager = LocalFocusManager.current
    val keyBoardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
    // remember keeps the typed text across recompositions but not across a configuration change,
    // since it is not rememberSaveable.
    var text by remember { mutableStateOf("") }
    // This is resolved here rather than inside the semantics block because stringResource is
    // composable and that block is not.
    val textDescription = stringResource(StringRes.websitesIntroDescription)
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .pointerInput(Unit) {
                // Tapping anywhere clears focus and hides the keyboard
                detectTapGestures(
                    onTap = {
                        fManager.clearFocus()
                        keyBoardController?.hide()
                    },
                )
            },
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                headerLayout(
                    isProfileImage = false,
                    title = stringResource(StringIds.websitesTitle),
                    userProfileImage = "", onBack = onBack,
                )
                ButtonItem(
                    title = stringResource(StringRes.websitesButtonLabel),
                    infoTooltip = stringResource(StringRes.websitesDialogTitle),
                    testId = stringResource(StringRes.websitesButtonLabel),
                    onClick = { },
                )
            }
        },
        containerColor = Color.White,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
                .padding(innerPadding),
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = stringResource(StringRes.websitesIntro),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .semantics {
                        // Accessibility services announce this description in place of the visible
                        // intro text.
                        contentDescription = textDescription
                    },
                color = colorResource(ColorIds.introText),
                fontSize = 15.sp,
                fontFamily = appFontFamily(),
                fontWeight = FontWeight.Normal,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The field is controlled: it shows the text state and changes only through
            // onValueChange writing back to it. If that write were removed, typing would have no
            // visible effect.
            WebsiteEditText(
                label = stringResource(StringRes.websiteFieldTitle),
                value = text,
                testId = stringResource(StringRes.websiteFieldPlaceholder),
                testAddId = stringResource(StringRes.websiteFieldButton),
                onValueChange = {
                    text = it
                },
                onAddClick = {
                    // The field is cleared only when the entered text is accepted
                    if (onClearCheck(text)) text = ""
                },
            )
            Spacer(modifier = Modifier.height(16.dp))
            // fillMaxSize lets the list take the rest of the column, and it scrolls when there are
            // more saved entries than fit.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // No key is given, so rows are identified by their position. After an entry is
                // removed, the rows below it take over the positions above them.
                items(savedWebList) { pro ->
                    SectionBreakTitleWithCancel(
                        label = pro.webUrl,
                        value = titleColor,
                        testId = stringResource(StringRes.savedWebsiteDescription),
                        weburlTestId = stringResource(StringRes.savedWebsiteCancelDescription),
                        textTextId = stringResource(StringRes.savedWebsiteButton),
                        testSelectedId = stringResource(StringRes.savedWebsiteButtonDescription),
                        onCancel = {
                            onEdit(pro)
                        },
                        onSelect = {
                            onItemChanged(it, pro.webUrl, pro.webId)
                        },
                        selected = pro.blocked,
                    )
                }
            }
        }
    }
}
