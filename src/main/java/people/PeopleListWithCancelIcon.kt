/*
 * Renders one list row for a ThingsListItemModel: an optional 45dp status badge, the name and an
 * online/offline status line, and a trailing cancel icon. The main composable reads the model's
 * name, type and isOnline and passes them to the helpers below. Each helper turns isOnline or type
 * into a drawable, string or color resource id for the row to load. Row taps reach onClick only
 * while clickEnabled is true, and cancel taps reach onCancel.
 */
package people

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.ThingsListItemModel
import theme.appFontFamily
import uitoolkit.R

/**
 * The five test tags have no defaults and must be passed in. onClick and onCancel default to
 * no-ops, so a row built without them ignores taps.
 */
@Composable
fun PeopleListWithCancelIcon(
    thing: ThingsListItemModel,
    showImage: Boolean = true,
    clickEnabled: Boolean = true,
    testId: String,
    nameTestId: String,
    statusTestId: String,
    imageTestId: String,
    cancelTestId: String,
    onClick: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // remember keeps one interaction source across recompositions, so the clickable modifier is
    // not handed a new instance each time.
    val interactionSource = remember { MutableInteractionSource() }

    // indication = null removes press feedback. clickEnabled is checked inside the lambda at tap
    // time, so when it is false the row stays clickable but the tap does nothing.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { if (clickEnabled) onClick() },
                ).semantics { testTag = testId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When showImage is false, the badge and its 16dp spacer are both skipped, so the text
        // starts right at the row's 16dp padding.
        if (showImage) {
            Box(
                modifier =
                    Modifier
                        .size(45.dp)
                        .align(Alignment.CenterVertically)
                        .semantics { testTag = imageTestId },
            ) {
                // The ring is drawn first and the type icon second, so the icon sits on top of the
                // ring. Both are 45dp and centered in the same box.
                Image(
                    painter = painterResource(id = getPeopleListWithCancelIconStatusRing(thing)),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(45.dp)
                            .align(Alignment.Center),
                    contentScale = ContentScale.Crop,
                )

                // isOnline is passed as the selected argument, so an online item shows the
                // selected variant of its type icon. Color.Unspecified keeps the drawable's own
                // colors.
                Icon(
                    painter = painterResource(id = getPeopleListWithCancelIconTypeImage(thing.type, thing.isOnline)),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(45.dp)
                            .align(Alignment.Center),
                    tint = Color.Unspecified,
                )
            }

            Spacer(modifier = Modifier.width(16.dp))
        }
        // weight(1f) gives this column all the width left after the badge and cancel icon, which
        // pins the cancel icon to the row's end.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = thing.name,
                    modifier = Modifier.semantics { testTag = nameTestId },
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    color = colorResource(id = R.color.people_name_text),
                )
            }

            // The text and its color both come from isOnline. For example, an offline item gets
            // status_offline shown in status_offline_text.
            Text(
                text = stringResource(id = getPeopleListWithCancelIconStatusText(thing)),
                modifier = Modifier.semantics { testTag = statusTestId },
                color = colorResource(id = getPeopleListWithCancelIconTextColor(thing)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
            )
        }

        // size comes before clickable and padding, so the 8dp start padding lies inside the 24dp
        // touch bound. This icon's own clickable takes the tap, so it calls onCancel rather than
        // the row's onClick.
        Icon(
            painter = painterResource(id = R.drawable.ic_cancel),
            contentDescription = null,
            modifier =
                Modifier
                    .size(24.dp)
                    .clickable(onClick = onCancel)
                    .padding(start = 8.dp)
                    .semantics { testTag = cancelTestId },
        )
    }
}

/**
 * Online items get the online ring and all others get the offline ring.
 */
@Composable
fun getPeopleListWithCancelIconStatusRing(thing: ThingsListItemModel): Int =
    if (thing.isOnline) R.drawable.status_ring_online else R.drawable.status_ring_offline

@Composable
fun getPeopleListWithCancelIconStatusText(thing: ThingsListItemModel): Int =
    if (thing.isOnline) R.string.status_online else R.string.status_offline

// Icon for the item's type; unknown types fall back to a default icon.
@Composable
fun getPeopleListWithCancelIconTypeImage(
    type: Int,
    selected: Boolean,
): Int =
    when (type) {
        // Types 1 through 11 each map to their own numbered drawable pair. Any other value,
        // including 0 or negatives, uses the default pair.
        1 -> if (selected) R.drawable.ic_type_1_selected else R.drawable.ic_type_1
        2 -> if (selected) R.drawable.ic_type_2_selected else R.drawable.ic_type_2
        3 -> if (selected) R.drawable.ic_type_3_selected else R.drawable.ic_type_3
        4 -> if (selected) R.drawable.ic_type_4_selected else R.drawable.ic_type_4
        5 -> if (selected) R.drawable.ic_type_5_selected else R.drawable.ic_type_5
        6 -> if (selected) R.drawable.ic_type_6_selected else R.drawable.ic_type_6
        7 -> if (selected) R.drawable.ic_type_7_selected else R.drawable.ic_type_7
        8 -> if (selected) R.drawable.ic_type_8_selected else R.drawable.ic_type_8
        9 -> if (selected) R.drawable.ic_type_9_selected else R.drawable.ic_type_9
        10 -> if (selected) R.drawable.ic_type_10_selected else R.drawable.ic_type_10
        11 -> if (selected) R.drawable.ic_type_11_selected else R.drawable.ic_type_11
        else -> if (selected) R.drawable.ic_type_default_selected else R.drawable.ic_type_default
    }

/**
 * This switches on isOnline like the status text helper, so the text and its color always change
 * together.
 */
@Composable
fun getPeopleListWithCancelIconTextColor(thing: ThingsListItemModel): Int =
    if (thing.isOnline) R.color.status_online_text else R.color.status_offline_text
