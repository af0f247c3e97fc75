/*
 * Renders a modal sheet whose content is picked by selectedTab, which the caller owns. A tab tap
 * only reports its index through onTabSelected, so the sheet changes tab only when the caller
 * passes the new index back. All data comes in as parameters and every edit goes out through a
 * callback: restriction state, categories, app results, saved apps, URLs and the URL input. The
 * sheet keeps no state of its own apart from its scroll position. Lists are drawn with forEach
 * inside one scrolling Column, so every row of the selected tab is composed at once.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.people.RestrictionUiModel
import app.ui.loader.IndeterministicLoader
import com.jalrizo.smarthome.R
import parentcontrol.WebsiteUrlState
import people.ToggleWithText
import people.model.AppEntity
import people.model.Category
import people.model.WebAddEntity
import resources.StringRes

/**
 * The ExperienceIQ restriction sheet: one tab each for the restriction toggles, content
 * categories, apps and websites of the household or of one person. Every change is sent at once
 * through its callback; the primary button only reports the save and the secondary one closes the
 * sheet. Access types follow the callers: 0 blocks, any other value allows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageRestrictionBottomSheet(
    isLoading: Boolean,
    sheetState: SheetState,
    title: String,
    primaryButtonText: String,
    secondaryButtonText: String,
    restrictionState: RestrictionUiModel,
    onSafeSearchChange: (Boolean) -> Unit,
    onYoutubeChange: (Boolean) -> Unit,
    onAdBlockChange: (Boolean) -> Unit,
    onInternetPauseChange: (Boolean) -> Unit,
    categories: List<Category>,
    infoMessage: String,
    onGroupSelected: (String) -> Unit,
    onCategoryChange: (Boolean, Category) -> Unit,
    searchApps: List<AppEntity>,
    savedApps: List<AppEntity>,
    onRemoveApp: (AppEntity) -> Unit,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onAppAccessChange: (Int, String) -> Unit,
    onAddApp: (AppEntity) -> Unit,
    onPickTime: (AppEntity, Int, Int) -> Unit,
    webUrls: List<WebAddEntity>,
    onUrlTextChange: (String) -> Unit,
    urlInput: WebsiteUrlState,
    onRemoveWebUrl: (WebAddEntity) -> Unit,
    onAddWebUrl: () -> Unit,
    onWebAccessChange: (Int, String, String) -> Unit,
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Used only to turn urlInput.webUrlError into text in the websites tab.
    val context = LocalContext.current
    // Dismissing by swipe or by a tap outside goes to onDismiss. This is the same callback as the
    // secondary button, so the caller cannot tell the two apart.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // The whole body scrolls as one, including the action row at its end, so a long app or
        // category list pushes the buttons out of view.
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(title)
            // The loader appears above the tabs while the content stays visible. Only the
            // restriction toggles and the website Add button read isLoading to disable themselves.
            if (isLoading) {
                IndeterministicLoader(Modifier.fillMaxWidth())
            }
            TabRow(selectedTabIndex = selectedTab) {
                // The order of these labels gives each tab its index, and it must match the
                // branches of the when below: 0 restrictions, 1 categories, 2 apps, and any other
                // value websites.
                listOf(
                    R.string.eiq_tab_restrictions,
                    R.string.eiq_tab_categories,
                    R.string.eiq_tab_apps,
                    R.string.eiq_tab_websites,
                ).forEachIndexed { index, label ->
                    Tab(
                        selected = index == selectedTab,
                        onClick = { onTabSelected(index) },
                        text = { Text(stringResource(label)) },
                    )
                }
            }
            // Any index other than 0, 1 or 2 falls to the websites branch, so a selectedTab of 3,
            // 7 or -1 all show the websites content.
            when (selectedTab) {
                0 -> {
                    // As on the restrictions page, a toggle is drawn only when the features
                    // response reports it as supported.
                    val features = restrictionState.featuresResponse
                    // When the restrictions response is null, every toggle shows off through the
                    // ?: false on its checked value; featuresResponse is read without a null
                    // check.
                    val restrictions = restrictionState.restrictionsModelResponse
                    if (features.safeSearchSupported) {
                        ToggleWithText(
                            title = stringResource(R.string.safe_search_toggle),
                            checked = restrictions?.safesearch ?: false,
                            enabled = !isLoading,
                            testId = stringResource(R.string.safe_search_description),
                            textTestId = stringResource(R.string.safe_search_enabled_description),
                            onSelect = onSafeSearchChange,
                        )
                    }
                    if (features.youtubeRestrictionSupported) {
                        ToggleWithText(
                            title = stringResource(R.string.youtube_restriction_toggle),
                            checked = restrictions?.youtuberestriction ?: false,
                            enabled = !isLoading,
                            testId = stringResource(R.string.youtube_restriction_description),
                            textTestId = stringResource(R.string.youtube_restriction_enabled_description),
                            onSelect = onYoutubeChange,
                        )
                    }
                    // Each toggle pairs one feature flag, one restrictions field and one callback;
                    // here they are dnsOverHttpsSupported, dnsoverhttps and onAdBlockChange.
                    if (features.dnsOverHttpsSupported) {
                        ToggleWithText(
                            title = stringResource(R.string.block_tracking_domains),
                            checked = restrictions?.dnsoverhttps ?: false,
                            enabled = !isLoading,
                            testId = stringResource(R.string.block_tracking_domains_description),
                            textTestId = stringResource(R.string.block_tracking_domains_enabled_description),
                            onSelect = onAdBlockChange,
                        )
                    }
                    // The private relay toggle pairs icloudRelaySupported and icloudrelay with
                    // onInternetPauseChange.
                    if (features.icloudRelaySupported) {
                        ToggleWithText(
                            title = stringResource(R.string.i_cloud_private_relay),
                            checked = restrictions?.icloudrelay ?: false,
                            enabled = !isLoading,
                            testId = stringResource(R.string.i_cloud_private_relay_description),
                            textTestId = stringResource(R.string.i_cloud_private_relay_enabled_description),
                            onSelect = onInternetPauseChange,
                        )
                    }
                }

                1 -> {
                    // infoMessage is drawn as given, even when it is empty.
                    Text(infoMessage)
                    listOf(StringRes.groupLabelN, StringRes.groupLabelC, StringRes.groupLabelP, StringRes.groupLabelT)
                        .forEach { group ->
                            val label = stringResource(group)
                            // The callback gets the resolved label in the current language, not
                            // the resource id, so the receiver has to match on that text.
                            TextButton(onClick = { onGroupSelected(label) }) { Text(label) }
                        }
                    categories.forEach { category ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(category.name.orEmpty(), Modifier.weight(1f))
                            // A null blocked value shows as allowed. The new state goes out
                            // together with the whole category, and the switch moves only once the
                            // caller supplies an updated categories list.
                            Switch(
                                checked = category.blocked == true,
                                onCheckedChange = { onCategoryChange(it, category) },
                            )
                        }
                    }
                }

                2 -> {
                    // Each keystroke goes to onSearchQueryChange. searchApps is whatever the
                    // caller provides for that query, because the sheet does no filtering of its
                    // own.
                    OutlinedTextField(
                        value = searchQuery,
                        onValueChange = onSearchQueryChange,
                        label = { Text(stringResource(R.string.eiq_app_search)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Search results and saved apps are separate lists. Adding an app here does
                    // not remove it from searchApps or put it into savedApps; both lists come from
                    // the caller.
                    searchApps.forEach { app ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(app.name, Modifier.weight(1f))
                            TextButton(onClick = { onAddApp(app) }) { Text(stringResource(R.string.eiq_add)) }
                        }
                    }
                    savedApps.forEach { app ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(app.name + " " + app.timeUsage, Modifier.weight(1f))
                            // The value sent is the opposite of the current state, along with the
                            // app id. A blocked app sends 1 to allow it, and an unblocked app
                            // sends 0 to block it.
                            TextButton(onClick = { onAppAccessChange(if (app.isBlocked) 1 else 0, app.id) }) {
                                Text(stringResource(if (app.isBlocked) R.string.eiq_allow else R.string.eiq_block))
                            }
                            // Worked example: "01:30" splits into ["01","30"] and opens the picker
                            // at 1 and 30. "45" has no second part and opens at 45 and 0. An empty
                            // or non-numeric part becomes 0, and split always returns at least one
                            // element, so parts[0] exists.
                            TextButton(onClick = {
                                // The picker opens at the app's current limit, "HH:mm".
                                val parts = app.timeUsage.split(":")
                                onPickTime(app, parts[0].toIntOrNull() ?: 0, parts.getOrNull(1)?.toIntOrNull() ?: 0)
                            }) { Text(stringResource(R.string.eiq_time_limit)) }
                            TextButton(onClick = { onRemoveApp(app) }) { Text(stringResource(R.string.remove)) }
                        }
                    }
                }

                else -> {
                    // An empty error text means the field is valid. Any other text marks the field
                    // as an error and is shown below it as supporting text.
                    val error = urlInput.webUrlError.asString(context)
                    OutlinedTextField(
                        value = urlInput.webUrl,
                        onValueChange = onUrlTextChange,
                        label = { Text(stringResource(R.string.eiq_website_field)) },
                        isError = error.isNotEmpty(),
                        supportingText = { if (error.isNotEmpty()) Text(error) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Add passes no text, so the caller works from its own urlInput, which holds
                    // every edit only because onUrlTextChange stored it first.
                    Button(onClick = onAddWebUrl, enabled = !isLoading) { Text(stringResource(R.string.eiq_add)) }
                    webUrls.forEach { web ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(web.webUrl, Modifier.weight(1f))
                            // As with apps, the access value is the inverse of the current blocked
                            // flag, and it is sent with both the URL and its id.
                            TextButton(onClick = { onWebAccessChange(if (web.blocked) 1 else 0, web.webUrl, web.webId) }) {
                                Text(stringResource(if (web.blocked) R.string.eiq_allow else R.string.eiq_block))
                            }
                            TextButton(onClick = { onRemoveWebUrl(web) }) { Text(stringResource(R.string.remove)) }
                        }
                    }
                }
            }
            // Save only calls onSave. It does not close the sheet and is not disabled while
            // loading, so closing after a save is left to the caller.
            Row {
                TextButton(onClick = onDismiss) { Text(secondaryButtonText) }
                Button(onClick = onSave) { Text(primaryButtonText) }
            }
        }
    }
}
