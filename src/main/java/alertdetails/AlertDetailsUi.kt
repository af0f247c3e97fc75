/*
 * Builds a full-screen alert detail page in Jetpack Compose. A Scaffold places a back header at
 * the top and a delete button pinned at the bottom, with a scrolling body between them. The body
 * shows the alert header, then one row for each equipment entry, then an optional
 * add-to-trusted-list button. Apart from its scroll position, the composable keeps no state of its
 * own. Each tap goes to a callback the caller supplies, so the caller decides what back, delete
 * and trust do.
 */
package alertdetails

import androidx.compose.foundation.background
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.devices.EquipmentDetailsListView
import app.mynetwork.primaryBorderButtonWithIcon
import app.model2.AlertDetailModel
import app.model2.RouterInfo
import resources.Drawables
import resources.ValidationStrings
import ui.basic.AlertDetailHeaderView
import ui.basic.DeleteButton
import ui.basic.HeaderLayout

/**
 * headerColor is a packed ARGB Long, for example 0xFF2196F3 for an opaque color. It is turned into
 * a Compose Color for the alert header and passed on unchanged to the trusted-list button.
 */
@Composable
fun AlertDetailsUi(
    headerColor: Long,
    title: String = "",
    visible: Boolean = true,
    alert: AlertDetailModel,
    equipment: List<RouterInfo> = emptyList(),
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    onPromoClick : (String) -> Unit,
) {
    // Padding by the system bar insets keeps the top bar, the bottom bar and the body out from
    // under the status and navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.systemBars
        ),
        containerColor = Color.White,
        topBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back action calls onDismiss, and the header's test id comes from a string
                // resource rather than a literal.
                HeaderLayout(testIdBackBtn = stringResource(ValidationStrings.headerText), onBackClick = onDismiss)
                Spacer(modifier = Modifier.height(10.dp))
            }
        },
        bottomBar = {
            Box(
                modifier = Modifier.padding(start = 18.dp, end = 18.dp, top = 5.dp, bottom = 35.dp),
                contentAlignment = Alignment.TopStart
            ){
                // Because the delete button is in bottomBar, it stays in view however far the body
                // scrolls. Tapping it calls onConfirm.
                DeleteButton(
                    stringResource(ValidationStrings.deleteButtonText),
                    stringResource(ValidationStrings.deleteButtonDescription)

                ) {
                    onConfirm()
                }
            }

        },
        content = {
            Box(
                modifier = Modifier.fillMaxSize().padding(it).background(Color.White),
                contentAlignment = Alignment.TopStart
            ){
                // rememberScrollState keeps the scroll offset across recompositions. Every
                // equipment row is composed at once, since this is a plain scrolling Column and
                // not a lazy list.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {


                        // Each header part gets its own test id from a string resource, so UI
                        // tests can find it by tag.
                        AlertDetailHeaderView(
                            color = Color(headerColor),
                            alert = alert,
                            onPromoClick = onPromoClick,
                            headerTestId = stringResource(ValidationStrings.firstDetailLabel),
                            headerIconTestId = stringResource(ValidationStrings.secondDetailLabel),
                            headerSubTypeTestId =  stringResource(ValidationStrings.thirdDetailLabel),
                            subTitleTestId = stringResource(ValidationStrings.fourthDetailLabel),
                            subTitleDescriptionTestId = stringResource(ValidationStrings.fifthDetailLabel),
                            promoTextTestId =  stringResource(ValidationStrings.sixthDetailLabel),
                            promoImageTestId = stringResource(ValidationStrings.seventhDetailLabel)
                        )


                    // One row is drawn for each RouterInfo, in list order; an empty list draws no
                    // rows. Each row's subtitle reuses the fourthDetailLabel test id that the
                    // alert header's subtitle also uses.
                    equipment.forEach {

                        EquipmentDetailsListView(
                            routerInfo = it,
                            titleTestId = stringResource(ValidationStrings.equipmentDetailLabel),
                            subTitleTestId = stringResource(ValidationStrings.fourthDetailLabel)

                        )
                    }

                    // The button appears only when the flag is exactly true; false, or null if the
                    // type allows it, hides it.
                    if (alert.canAddToTrustedList == true){
                        Box(
                            modifier = Modifier.padding(start = 18.dp, end = 18.dp, top = 35.dp, bottom = 5.dp),
                            contentAlignment = Alignment.TopStart
                        ){
                            // Tapping this button calls onCancel, while the delete button calls
                            // onConfirm.
                            primaryBorderButtonWithIcon(
                                headerColor = headerColor,
                                iconResourceId = Drawables.addToTrustedListIcon,
                                text = stringResource(ValidationStrings.addToTrustedListText),
                                icontext = stringResource(ValidationStrings.addToTrustedListIconText),
                                onClick = {
                                    onCancel()
                                }
                            )
                        }

                    }

                }
            }
        }
    )
}
