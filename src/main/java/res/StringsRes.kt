/*
 * Re-exports generated R.string ids, each under the name of its resource, so callers reach these
 * strings through one object; renaming a resource breaks the matching entry here at compile time.
 */
package res

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object StringsRes {
    /**
     * Entries are sorted by character code, which puts the snake_case add_place after
     * addImageDescription; a new entry goes where its name falls in that order.
     */
    const val addImageDescription = R.string.addImageDescription
    const val add_place = R.string.add_place
    const val buttonItemDescription = R.string.buttonItemDescription
    const val buttonItemTitle = R.string.buttonItemTitle
    const val defaultDialogTitle = R.string.defaultDialogTitle
    const val device_item_primary_text = R.string.device_item_primary_text
    const val device_item_secondary_text = R.string.device_item_secondary_text
    const val device_item_tertiary_text = R.string.device_item_tertiary_text
    const val devices_section_title = R.string.devices_section_title
    const val dialogPositiveButton = R.string.dialogPositiveButton
    const val dialogTitle = R.string.dialogTitle
    const val doneLabel = R.string.doneLabel
    const val editHeaderCancel = R.string.editHeaderCancel
    const val editHeaderSave = R.string.editHeaderSave
    const val editHeaderSubtitle = R.string.editHeaderSubtitle
    const val editHeaderTitle = R.string.editHeaderTitle
    const val emptyInputError = R.string.emptyInputError
    const val equipment_item_text = R.string.equipment_item_text
    const val headerButtonTitle = R.string.headerButtonTitle
    const val nameFieldHint = R.string.nameFieldHint
    const val nameFieldLabel = R.string.nameFieldLabel
    const val okButton = R.string.okButton
    const val place_detail_check_action = R.string.place_detail_check_action
    const val place_detail_secondary_action = R.string.place_detail_secondary_action
    const val place_detail_title = R.string.place_detail_title
    /**
     * Strings that take format arguments still need them at the call site; this object holds only
     * the id, not the arguments.
     */
    const val place_info_subtitle = R.string.place_info_subtitle
    const val place_info_title = R.string.place_info_title
    const val place_item_time = R.string.place_item_time
    const val place_list_title = R.string.place_list_title
    const val placesEventName = R.string.placesEventName
    const val placesEventValue = R.string.placesEventValue
    const val routers_section_title = R.string.routers_section_title
    const val sectionLabel = R.string.sectionLabel
    const val section_subtitle = R.string.section_subtitle
    const val selectThingsMessage = R.string.selectThingsMessage
    const val skipLabel = R.string.skipLabel
    const val thingTypeLabel = R.string.thingTypeLabel
    const val thingsAddedMessage = R.string.thingsAddedMessage
    const val thingsSectionDescription = R.string.thingsSectionDescription
    const val thingsSectionTitle = R.string.thingsSectionTitle
    /**
     * toolbarTitle, like each entry, is a const Int, so its value is inlined into callers when
     * they compile.
     */
    const val toolbarTitle = R.string.toolbarTitle
}
