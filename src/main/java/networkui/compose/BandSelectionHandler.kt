/*
 * Finds the LabelItem whose label equals the given text and reports its count and isSelected, or 0
 * and false when no label matches.
 */
package networkui.compose

import app.model2.LabelItem

class BandSelectionHandler(
    private val onBandSelected: (Int, Boolean) -> Unit,
    private val bands: List<LabelItem>
) : (String) -> Unit {
    override fun invoke(data: String) {
        onBandSelected(bands.find { it.label == data }?.count ?: 0, bands.find { it.label == data }?.isSelected ?: false)
    }
}
