/*
 * Draws a full-screen, scrollable language picker: a back/save header, a title, a bold
 * description, then a fixed-height list of four language rows. The chosen row is held in local
 * state that starts from `language`, and tapping a row both updates that state and reports the
 * row's code through `onOptionSelected`. Back and save only call the given callbacks, so storing
 * the choice is up to the caller.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.EditHeader
import app.mynetwork.Header
import app.ui.settings.SettingLanguageList
import theme.appFontFamily as defaultFontFamily
import resources.R

/**
 * `color` is turned into a Compose colour with `Color(Long)`, which reads it as packed ARGB such
 * as 0xFF0066CC, and tints both the save action and the selected row. `remember` has no key, so
 * the local choice is seeded from `language` only on first composition and ignores later changes
 * to that argument.
 */
@Composable
fun LanguageSettingUi(
    language: String,
    color: Long,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    selectedOption: String,
    onOptionSelected: (String) -> Unit
) {
    // The current choice starts from the given language code
    var selected by remember { mutableStateOf(language) }

    // Each entry is (code, title, subtitle), and the code is what gets compared with the current
    // choice. If `language` matches none of the four codes, for example "it_IT", no row is shown
    // as selected until the user taps one.
    val languageOptions = listOf(
        Triple("en_US", stringResource(R.string.english_title), stringResource(R.string.english_subtitle)),
        Triple("fr_CA", stringResource(R.string.french_title), stringResource(R.string.french_subtitle)),
        Triple("es_US", stringResource(R.string.spanish_title), stringResource(R.string.spanish_subtitle)),
        Triple("de_DE", stringResource(R.string.german_title), stringResource(R.string.german_subtitle)),
    )

    // This text is used as a prefix for each row's test tag, so rows can be told apart by title.
    val selectedLabelDesc = stringResource(R.string.language_option_description)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // `statusBarsPadding` keeps the header below the system status bar, and the whole column
        // scrolls as one.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {

            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 0.dp
                )
            ) {
                // The fixed test ids let UI tests find the back and save actions.
                EditHeader(
                    cancel = stringResource(R.string.back_label),
                    save = stringResource(R.string.save_label),
                    saveColor = Color(color),
                    testCancelId = "languageBack",
                    testSaveId = "languageSave",
                    onCancel = { onBackClick() },
                    onSave = { onSaveClick() }
                )
            }

            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 0.dp
                )
            ) {
                // The header here is only a title: its subtitle is empty and its click does
                // nothing.
                Header(
                    title = stringResource(R.string.language_header_title),
                    subtitle = "",
                    onClick = {}
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 18.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    )
            ) {
                Text(
                    text = stringResource(R.string.language_description),
                    style = TextStyle(
                        color = colorResource(R.color.description_text),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = defaultFontFamily()
                    )
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            // A lazy list nested in a vertically scrolling parent must have a bounded height,
            // which the fixed 400.dp provides; if that bound were removed, Compose would throw on
            // the infinite height constraint.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
                    .padding(start = 5.dp)
            ) {
                // Rows are created by index, in the same order as `languageOptions`.
                items(languageOptions.size) { index ->
                    val (value, title, subtitle) = languageOptions[index]
                    // On select, the local state is set first so the row redraws as selected, and
                    // then the caller is told the code, for example "fr_CA".
                    SettingLanguageList(
                        selectedColor = Color(color),
                        title = title,
                        subtitle = subtitle,
                        selected = selected == value,
                        testTag = selectedLabelDesc + title,
                        onSelect = {
                            selected = value
                            onOptionSelected(value)
                        }
                    )
                }

            }
        }
    }
}
