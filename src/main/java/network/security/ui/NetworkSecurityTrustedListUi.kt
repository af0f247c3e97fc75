/*
 * Renders a trusted-list screen: a header with back navigation, a button, an entry count, a type
 * dropdown and a scrolling list of entries from the supplied model. Data comes in only through the
 * arguments, and user actions go back out through the three callbacks, so the screen keeps no
 * state of its own. Each row turns an entry's raw type code into a localized label through
 * getAlertType.
 */
package network.security.ui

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import resources.ColorIds
import app.res.dimens.StringIds
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import app.security.ui.Content
import app.security.ui.SecurityTrustedListDropDown
import theme.appFontFamily
import security.model.TrustedListModel
import ui.basic.headerLayout
import java.text.SimpleDateFormat

/**
 * The caller owns all state: selecting a type or removing an entry only calls back, so the caller
 * must pass a new trustedList and count for the screen to change.
 */
@Composable
fun TrustedListScreen(
    seed: Long,
    trustedList: TrustedListModel,
    dateAndTimeFormat: SimpleDateFormat,
    count: Int,
    onTypeSelected: (type: String) -> Unit,
    onRemoveClick: (id: String) -> Unit,
    onBackClick: () -> Unit,
) {
    // Insets keep the screen clear of the system bars, and contentPadding on the inner Box stops
    // the list from sliding under the header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                addDivider = false,
                title = stringResource(StringIds.title),
                subTitle = stringResource(StringIds.subtitle),
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
            ) {
                ButtonItem(
                    title = stringResource(StringIds.buttonTitle),
                    testId = stringResource(StringIds.buttonLabel)
                ) {}
                Spacer(
                    Modifier.height(20.dp)
                )
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(start = 18.dp, end = 18.dp)
                ) {
                    // Shows the number, a space and the count label, e.g. count 3 gives "3 "
                    // followed by the label text.
                    Text(
                        text = if (count <= 1) "$count ${stringResource(StringIds.countLabel)}" else "$count ${stringResource(
                            StringIds.countLabel
                        )}",
                        style = TextStyle(
                            color = colorResource(ColorIds.accent),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily,
                        ),
                    )
                }
                // The chosen type is only reported through onTypeSelected; nothing here filters
                // the list, which shows whatever whitelist the caller passes.
                SecurityTrustedListDropDown(
                    selectedType = onTypeSelected
                )
                // A null whitelist shows an empty list instead of failing.
                val subscribers = trustedList.whitelist ?: emptyList()

                LazyColumn {
                    // Null message, id and type become empty strings, so Content always gets
                    // non-null text.
                    items(subscribers) { item ->

                        val threat = (item.msg ?: "")
                        val id = (item.signatureId ?: "")
                        // The caller's formatter sets the date pattern and time zone.
                        val date =
                            dateAndTimeFormat.format(item.created).toString()
                        // An empty type fails both matches in getAlertType and gets the fallback
                        // label.
                        val type = (item.type ?: "")
                        Content(
                            threat,
                            id,
                            date,
                            getAlertType(type),
                            stringResource(StringIds.removeLabel),
                            onRemoveClick
                        )
                    }
                }
            }
        }
    }

}

/**
 * Must be called during composition because it uses stringResource; matching ignores case, so "av"
 * and "Ips" match, while anything else, including an empty string, gets the fallback label.
 */
@Composable
fun getAlertType(type: String): String {
    return when {
        type.equals("AV", ignoreCase = true) -> stringResource(StringIds.avLabel)
        type.equals("IPS", ignoreCase = true) -> stringResource(StringIds.ipsLabel)
        else -> stringResource(StringIds.otherLabel)
    }
}
