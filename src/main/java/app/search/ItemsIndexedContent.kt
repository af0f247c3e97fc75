/*
 * Renders one lazy-list row for a search result. The row is a header showing the item's web URL,
 * whose menu click forwards the item to onItemClick, followed by one radio-button entry per label.
 * The checked entry is the label equal to a string resource chosen by the item's blocked flag.
 * Tapping any other entry forwards that label's index with the item's URL and id through
 * onCheckChange.
 */
package app.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.button.ButtonStyle
import app.ui.component.IconPlacement as IconPosition
import app.button.SectionHeader
import app.button.SectionHeaderButtonData
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.res.dimens.StringIds
import avatars.IconStyle
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import people.model.WebAddEntity
import uikit.radiobutton.RadioButtonState

/**
 * A lambda that renders a search result row and its label choices.
 */
class ItemsIndexedContent(
    private val items: List<WebAddEntity>,
    private val labels: List<String>,
    private val onItemClick: (WebAddEntity) -> Unit,
    private val onCheckChange: (Int, String, String) -> Unit
) : Lambda<Unit>(2), @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Renders the row for the search result at the given index.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if the lazy list passes an index outside items, so the list's item
        // count must match items.size.
        val item = items[index]
        val modifier = Modifier.fillMaxWidth()
        val arrangement = Arrangement.Center
        val alignment = Alignment.Start
        // The column stacks the header row above the label entries, full width and aligned to the
        // leading edge.
        Column(
            modifier = modifier,
            verticalArrangement = arrangement,
            horizontalAlignment = alignment,
            content = {
                val rowArrangement = Arrangement.Start
                val rowAlignment = Alignment.CenterVertically
                Row(
                    horizontalArrangement = rowArrangement,
                    verticalAlignment = rowAlignment,
                    content = {
                        val buttonStyle = ButtonStyle.MENU
                        val iconPosition = IconPosition.NONE
                        val buttonData = SectionHeaderButtonData()
                        val itemLambda = {
                            onItemClick(item)
                            Unit
                        }
                        SectionHeader(
                            title = item.webUrl,
                            style = buttonStyle,
                            buttonIcon = iconPosition,
                            buttons = buttonData,
                            onMenuClick1 = itemLambda
                        )
                    }
                )
                for ((idx, label) in labels.withIndex()) {
                    // A fresh holder is made for each label on each composition; the click handler
                    // below reads it later, so it carries the resolved label from composition into
                    // the callback.
                    val requestedLabel = Ref.ObjectRef<String>()
                    // The resolved string does not depend on label, so every entry in one row
                    // compares against the same resource text. For example, with blocked true and
                    // labels [x, blockedOption text], only the second entry is checked.
                    val resolvedLabel = if (item.blocked) {
                        stringResource(
                            StringIds.blockedOption
                        )
                    } else {
                        stringResource(
                            StringIds.notBlockedOption
                        )
                    }
                    requestedLabel.element = resolvedLabel
                    // An entry is checked only on an exact string match; if no label equals the
                    // resolved text, no entry in the row is checked.
                    val checked = label == resolvedLabel
                    val radioState = RadioButtonState.ENABLED
                    ListWithPadding(
                        listData = ListData(
                            label = label,
                            status = IconStyle.ONLINE,
                            isRadioButtonEnable = checked,
                            onRadioButtonCheckChange = { isChecked: Boolean ->
                                if (label != requestedLabel.element) {
                                    // The holder is cleared before the callback. The Boolean from
                                    // the radio button is not read, so only the label comparison
                                    // decides whether the click is forwarded.
                                    requestedLabel.element = ""
                                    // idx is the label's position in labels, not the row index;
                                    // for example, tapping the first label of any row forwards 0
                                    // with that row's URL and id.
                                    onCheckChange(idx, item.webUrl, item.webId)
                                }
                            },
                            radiobuttonState = radioState
                        ),
                        contentType = ContentType2.TEXT,
                        leadingType = ItemLeadingType.RADIOBUTTON,
                        onClick = {
                        },
                        captionMode = CaptionMode.FALSE
                    )
                }
            }
        )
    }
}
