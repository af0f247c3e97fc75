/*
 * Builds a Compose contact-support settings screen: a Scaffold with a header bar that has a back
 * action, then a fixed header block, an optional remote logo and up to four contact rows. The rows
 * come from uiModel.settingSupportList and always appear in the same order: phone, email, web,
 * billing. Each row appears only when its value is non-null and non-empty. The caller supplies the
 * text colour, the logo URL and the back callback.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.services.SettingUiModel
import app.ui.settings.ContactSupportHeader
import app.ui.settings.ContactSupportText
import app.ui.settings.ContactType
import coil.compose.AsyncImage
import coil.request.ImageRequest
import resources.R
import ui.basic.headerLayout

/**
 * textColor's default is read from a colour resource during composition, so it follows the current
 * resource configuration. An empty logoUrl hides the logo block.
 */
@Composable
fun SettingContactSupportUI(
    textColor: Color = colorResource(R.color.support_text_color),
    logoUrl: String = "",
    isVisible: Boolean = false,
    uiModel: SettingUiModel = SettingUiModel(),
    onBackClick: () -> Unit = {},
    onClickLink: () -> Unit,
){
    // LocalContext can only be read in composable scope, so it is captured here for
    // ImageRequest.Builder inside the logo block.
    val context = LocalContext.current
    // System-bar insets are applied to the whole Scaffold, so the header and content stay clear of
    // the status and navigation bars. The padding passed to the content lambda then offsets the
    // content below the topBar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                title = stringResource(R.string.contact_support_title),
                showHelp = false,
                agentName = "",
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White,
        content = { padding ->
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues = padding).background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // Children stack top to bottom from the start edge, so the call order below is the
                // on-screen order.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title and company texts come from string resources. onClick is an empty
                    // lambda, so tapping the header does nothing.
                    ContactSupportHeader(
                        title = stringResource(R.string.contact_support_header_title),
                        subtitle = stringResource(R.string.contact_support_header_company),
                        testId = "contactSupportHeader",
                        onClick = {}
                    )
                    // Fixed 20 dp gap between the header and whatever follows, either the logo or
                    // the first contact row.
                    Spacer(modifier = Modifier.height(20.dp))
                    // Logo, shown only when a URL is given
                    if (logoUrl.isNotEmpty()) {
                        // The logo is confined to a box 35 dp tall, at most 200 dp wide and inset
                        // 18 dp from the start. ContentScale.Fit scales the image inside these
                        // bounds and keeps its aspect ratio.
                        Box(
                            modifier = Modifier.height(35.dp)
                                .widthIn(max = 200.dp)
                                .padding(start = 18.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Coil loads logoUrl asynchronously and shows the placeholder drawable
                            // until the image arrives.
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(logoUrl)
                                    .build(),
                                contentDescription = "",
                                modifier = Modifier.align(Alignment.TopCenter),
                                placeholder = painterResource(R.drawable.logo_placeholder),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                    // orEmpty maps null to an empty string, so a null number and an empty number
                    // both skip the row. For example, supportPhoneNumber = null becomes "" and
                    // isNotEmpty() is false, so no phone row is shown. If settingSupportList
                    // itself is null, this let and the three below it all skip.
                    uiModel.settingSupportList?.let { it1 ->
                        if (it1.supportPhoneNumber.orEmpty().isNotEmpty()) {
                            ContactSupportText(
                                color = textColor,
                                label = stringResource(R.string.support_phone_title),
                                linkText = it1.supportPhoneNumber.orEmpty(),
                                contactType = ContactType.PHONE,
                                testid = stringResource(R.string.support_phone_prefix)
                            )
                        }
                    }
                    // Email row, with the same null-or-empty check. It is tagged
                    // ContactType.EMAIL, and the label and testid come from resources.
                    uiModel.settingSupportList?.let { it1 ->
                        if (it1.supportEmail.orEmpty().isNotEmpty()) {
                            ContactSupportText(
                                color = textColor,
                                label = stringResource(R.string.support_email_title),
                                linkText = it1.supportEmail.orEmpty(),
                                contactType = ContactType.EMAIL,
                                testid = stringResource(R.string.support_email_prefix)
                            )
                        }
                    }
                    // Web row, shown only for a non-empty supportUrl and tagged ContactType.WEB.
                    uiModel.settingSupportList?.let { it1 ->
                        if (it1.supportUrl.orEmpty().isNotEmpty()) {
                            ContactSupportText(
                                color = textColor,
                                label = stringResource(R.string.support_web_title),
                                linkText = it1.supportUrl.orEmpty(),
                                contactType = ContactType.WEB,
                                testid = stringResource(R.string.support_web_prefix)
                            )
                        }
                    }
                    // Billing row, always last. The lambda parameter is named differently from the
                    // rows above, but the null-or-empty check on billingUrl works the same way.
                    uiModel.settingSupportList?.let { settingSupportList ->
                        if (settingSupportList.billingUrl.orEmpty().isNotEmpty()){
                            ContactSupportText(
                                color = textColor,
                                label = stringResource(R.string.support_billing_title),
                                linkText = settingSupportList.billingUrl.orEmpty(),
                                contactType = ContactType.BILLING,
                                testid = stringResource(R.string.support_billing_prefix)
                            )
                        }
                    }
                }
            }
        }
    )
}
