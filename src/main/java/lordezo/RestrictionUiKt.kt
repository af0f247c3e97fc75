/*
 * Builds the Compose restrictions screen for one person, or a generic version when peopleName is
 * empty, from a RestrictionUiModel and a set of callbacks. The top bar holds a header with a back
 * action and an info button. The scrollable body shows an intro sentence, up to four toggles, and
 * three action rows. Each toggle appears only when the matching flag in featuresResponse is true,
 * and it shows the current value from restrictionsModelResponse. State is never changed here:
 * every toggle flip and every row tap goes to the caller's lambda. All callbacks default to no-ops
 * except onRestrictionsInfoClick, which the caller must supply.
 */
package lordezo

import com.jalrizo.smarthome.R
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import app.mynetwork.ButtonItem
import app.people.RestrictionUiModel
import people.ActionRow
import people.ToggleWithText
import theme.appFontFamily
import ui.basic.headerLayout

/**
 * Renders restriction controls and linked actions for a selected profile.
 */
@Composable
fun RestrictionUi(
    onBackClick: () -> Unit = {},
    restrictionUiModel: RestrictionUiModel,
    onFirstActionClick: () -> Unit = {},
    onSecondActionClick: () -> Unit = {},
    onThirdActionClick: () -> Unit = {},
    peopleName: String,
    onSafeSearchChange: (Boolean) -> Unit = {},
    onDnsOverHttpsChange: (Boolean) -> Unit = {},
    onYoutubeChange: (Boolean) -> Unit = {},
    onIcloudRelayChange: (Boolean) -> Unit = {},
    onRestrictionsInfoClick: () -> Unit
) {

    // The Context is read here because the model's label getters below are plain functions that
    // take a Context, and they cannot call stringResource themselves.
    val context = LocalContext.current
    // This string is used only as the accessibility description of the intro text. The visible
    // header title comes from a different resource.
    val titleText: String = stringResource(R.string.restrictions)

    // The system-bar insets padding keeps both the top bar and the body clear of the status and
    // navigation bars. Scaffold then passes the top bar's height to the body as paddingValues.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The description is an empty string and the first argument is a fixed false, so
                // this call only sets the title and the back action.
                headerLayout(
                    false,
                    titleText = stringResource(R.string.restrictions_info_title),
                    descriptionText = "",
                    onBackClick = onBackClick
                )
                // The title switches on peopleName. An empty name gives the general "restrictions
                // info" wording, and any other value gives the "apply for this person" wording.
                ButtonItem(
                    title = if (peopleName.isEmpty()) stringResource(R.string.restrictions_info_people) else stringResource(R.string.apply_restrictions_for_this_person),
                    testId = "restrictions_info",
                    infoTooltip = stringResource(R.string.restrictions_info_desc),
                    onClick = onRestrictionsInfoClick
                )
            }
        },
        containerColor = Color.White,


        ) { paddingValues ->

        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
                .padding(paddingValues = paddingValues)
                .verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {

            // The body column applies paddingValues before verticalScroll, so the scrolling area
            // starts below the top bar instead of sliding under it.
            Spacer(modifier = Modifier.height(4.dp))
            // The semantics block sets the content description to titleText. Accessibility
            // services therefore announce the restrictions title rather than the visible sentence.
            // For example, a sentence personalised with a name is announced as the title string.
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .semantics(mergeDescendants = false) { contentDescription = titleText },
                text = if (peopleName.isEmpty()) stringResource(R.string.filter_out_unwanted_content_and_queries) else stringResource(
                    R.string.personalize_general_settings_for_name, peopleName
                ),
                color = colorResource(R.color.model_device_text_gray),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )

            // Each toggle is shown only when the device reports support for that feature. When a
            // flag is false, its row is left out entirely rather than shown disabled.
            if (restrictionUiModel.featuresResponse.safeSearchSupported) {
                // The checked state uses a safe call on restrictionsModelResponse and falls back
                // to false. If that response is null, for instance before it loads, the toggle
                // shows as off but still accepts input.
                ToggleWithText(
                    title = stringResource(R.string.safe_search_toggle),
                    checked = restrictionUiModel.restrictionsModelResponse?.safesearch ?: false,
                    enabled = true,
                    testId = stringResource(R.string.safe_search_description),
                    textTestId = stringResource(R.string.safe_search_enabled_description),
                    onSelect = onSafeSearchChange,
                )
            }
            // This gating matches the safe-search block above, using its own support flag and
            // field.
            if (restrictionUiModel.featuresResponse.youtubeRestrictionSupported) {
                ToggleWithText(
                    title = stringResource(R.string.youtube_restriction_toggle),
                    checked = restrictionUiModel.restrictionsModelResponse?.youtuberestriction ?: false,
                    enabled = true,
                    testId = stringResource(R.string.youtube_restriction_description),
                    textTestId = stringResource(R.string.youtube_restriction_enabled_description),
                    onSelect = onYoutubeChange,
                )
            }
            // This toggle is labelled as blocking tracking domains, but it reads and reports the
            // dnsoverhttps field through onDnsOverHttpsChange.
            if (restrictionUiModel.featuresResponse.dnsOverHttpsSupported) {
                ToggleWithText(
                    title = stringResource(R.string.block_tracking_domains),
                    checked = restrictionUiModel.restrictionsModelResponse?.dnsoverhttps ?: false,
                    enabled = true,
                    testId = stringResource(R.string.block_tracking_domains_description),
                    textTestId = stringResource(R.string.block_tracking_domains_enabled_description),
                    onSelect = onDnsOverHttpsChange
                )
            }
            // This gating matches the blocks above, using the iCloud relay support flag and the
            // icloudrelay field.
            if (restrictionUiModel.featuresResponse.icloudRelaySupported) {
                ToggleWithText(
                    title = stringResource(R.string.i_cloud_private_relay),
                    checked = restrictionUiModel.restrictionsModelResponse?.icloudrelay ?: false,
                    enabled = true,
                    testId = stringResource(R.string.i_cloud_private_relay_description),
                    textTestId = stringResource(R.string.i_cloud_private_relay_enabled_description),
                    onSelect = onIcloudRelayChange
                )
            }
            // Unlike the toggles, the three action rows are always shown. The value each row
            // displays comes from a label getter on the model, which is given the Context captured
            // above.
            ActionRow(
                label = stringResource(R.string.choose_category),
                timeLimitValue = restrictionUiModel.getPrimaryLabel(context),
                testId = stringResource(R.string.choose),
                onClick = onFirstActionClick,
                timeLimitTextTestId = stringResource(R.string.restriction_categories),
                timeLimitValueTextId = stringResource(R.string.restriction_categories_list),
                arrowTestId = stringResource(R.string.restriction_category_choose_button),
            )
            // This row shows the model's secondary label and sends taps to onSecondActionClick.
            ActionRow(
                label = stringResource(R.string.domains),
                timeLimitValue = restrictionUiModel.getSecondaryLabel(context),
                testId = stringResource(R.string.manage),
                onClick = onSecondActionClick,
                timeLimitTextTestId = stringResource(R.string.restriction_blacklist_domain),
                timeLimitValueTextId = stringResource(R.string.restriction_domain),
                arrowTestId = stringResource(R.string.restriction_domains_manage_button),
            )
            // This row shows the model's tertiary label and sends taps to onThirdActionClick. Like
            // the other rows, all of its test ids come from string resources.
            ActionRow(
                label = stringResource(R.string.query_routing_method),
                timeLimitValue = restrictionUiModel.getTertiaryLabel(context),
                testId = stringResource(R.string.configure),
                onClick = onThirdActionClick,
                timeLimitTextTestId = stringResource(R.string.restriction_query_routing_method),
                timeLimitValueTextId = stringResource(R.string.query_routing_method_configured),
                arrowTestId = stringResource(R.string.configure_restriction_query_routing_method_button),
            )
        }
    }
}
