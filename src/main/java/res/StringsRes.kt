package res

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object StringsRes {
    val addImageDescription = R.string.addImageDescription
    val add_place = R.string.add_place
    val buttonItemDescription = R.string.buttonItemDescription
    val buttonItemTitle = R.string.buttonItemTitle
    val defaultDialogTitle = R.string.defaultDialogTitle
    val device_item_primary_text = R.string.device_item_primary_text
    val device_item_secondary_text = R.string.device_item_secondary_text
    val device_item_tertiary_text = R.string.device_item_tertiary_text
    val devices_section_title = R.string.devices_section_title
    val dialogPositiveButton = R.string.dialogPositiveButton
    val dialogTitle = R.string.dialogTitle
    val doneLabel = R.string.doneLabel
    val editHeaderCancel = R.string.editHeaderCancel
    val editHeaderSave = R.string.editHeaderSave
    val editHeaderSubtitle = R.string.editHeaderSubtitle
    val editHeaderTitle = R.string.editHeaderTitle
    val emptyInputError = R.string.emptyInputError
    val equipment_item_text = R.string.equipment_item_text
    val headerButtonTitle = R.string.headerButtonTitle
    val nameFieldHint = R.string.nameFieldHint
    val nameFieldLabel = R.string.nameFieldLabel
    val okButton = R.string.okButton
    val place_detail_check_action = R.string.place_detail_check_action
    val place_detail_secondary_action = R.string.place_detail_secondary_action
    val place_detail_title = R.string.place_detail_title
    val place_info_subtitle = R.string.place_info_subtitle
    val place_info_title = R.string.place_info_title
    val place_item_time = R.string.place_item_time
    val place_list_title = R.string.place_list_title
    val placesEventName = R.string.placesEventName
    val placesEventValue = R.string.placesEventValue
    val routers_section_title = R.string.routers_section_title
    val sectionLabel = R.string.sectionLabel
    val section_subtitle = R.string.section_subtitle
    val selectThingsMessage = R.string.selectThingsMessage
    val skipLabel = R.string.skipLabel
    val thingTypeLabel = R.string.thingTypeLabel
    val thingsAddedMessage = R.string.thingsAddedMessage
    val thingsSectionDescription = R.string.thingsSectionDescription
    val thingsSectionTitle = R.string.thingsSectionTitle
    val toolbarTitle = R.string.toolbarTitle
}
