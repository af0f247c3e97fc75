/*
 * Sorts HorizontalCardData ascending by tileNumber, delegating the comparison to compareValues.
 */
package app.uimodel

import app.ui.horizontalcard.HorizontalCardData

class ItemComparator : Comparator<HorizontalCardData> {
    override fun compare(s: HorizontalCardData, t: HorizontalCardData): Int {
        return compareValues(s.tileNumber, t.tileNumber)
    }
}
