/*
 * One segment's label, active flag and click callback, which ControlSegment calls with the
 * segment's list index.
 */
package segment

data class Segment(
    val label: String,
    val isActive: Boolean,
    val onClick: (mod: Int) -> Unit
)
