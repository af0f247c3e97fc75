// Stand-in for the Pendo SDK's screen-replay nodes (sdk.pendo.io.node, not served here): each node
// keeps its id, depth, name, children and the properties set on it.
package sdk.pendo.io.node

import android.graphics.Bitmap
import android.graphics.Rect
import sdk.pendo.io.style.BorderWidth
import sdk.pendo.io.style.ColorValue
import sdk.pendo.io.style.CornerRadii

open class ViewNode(val id: Int, val depth: Int, val name: String) {

    val children = ArrayList<ViewNode>()
    val properties = LinkedHashMap<String, Any?>()

    fun addChild(child: ViewNode) {
        children.add(child)
    }

    fun setBounds(bounds: Rect) { properties["bounds"] = Rect(bounds) }
    fun setColor(color: Int) { properties["color"] = color }
    fun setBackgroundColor(color: Int) { properties["backgroundColor"] = color }
    fun setWidth(width: WidthSpec) { properties["width"] = width }
    fun setHeight(height: HeightSpec) { properties["height"] = height }
    fun setScale(scale: ScaleSpec?) { properties["scale"] = scale }
    fun setPadding(start: Int, top: Int, end: Int, bottom: Int) {
        setStartPadding(start); setTopPadding(top); setEndPadding(end); setBottomPadding(bottom)
    }
    fun setStartPadding(padding: Int) { properties["paddingStart"] = padding }
    fun setTopPadding(padding: Int) { properties["paddingTop"] = padding }
    fun setEndPadding(padding: Int) { properties["paddingEnd"] = padding }
    fun setBottomPadding(padding: Int) { properties["paddingBottom"] = padding }
    fun setMargins(start: Int, top: Int, end: Int, bottom: Int) {
        properties["margins"] = intArrayOf(start, top, end, bottom)
    }
    fun setHorizontalAlignment(gravity: Int) { properties["horizontalAlignment"] = gravity }
    fun setVerticalAlignment(gravity: Int) { properties["verticalAlignment"] = gravity }
    fun setLayoutGravity(gravity: Int) { properties["layoutGravity"] = gravity }
    fun setMaxLines(lines: Int) { properties["maxLines"] = lines }
    fun setCornerRadii(radii: CornerRadii?) { properties["cornerRadii"] = radii }
    fun setBorderWidth(width: BorderWidth?) { properties["borderWidth"] = width }
    fun setBorderColor(color: ColorValue?) { properties["borderColor"] = color }
    fun setBorderStyle(style: String) { properties["borderStyle"] = style }
    fun setZIndex(zIndex: Int?) { properties["zIndex"] = zIndex }
    fun setElevation(elevation: Int) { properties["elevation"] = elevation }
    fun setAlignX(align: Float) { properties["alignX"] = align }
    fun setAlignY(align: Float) { properties["alignY"] = align }
    fun setTint(tint: Int?) { properties["tint"] = tint }
    fun setAlpha(alpha: Float) { properties["alpha"] = alpha }
    fun setPageOffset(left: Int, top: Int) { properties["pageOffset"] = intArrayOf(left, top) }
}

class LayoutNode(id: Int, depth: Int, name: String) : ViewNode(id, depth, name)

class TextNode(id: Int, depth: Int, name: String) : ViewNode(id, depth, name) {
    fun setText(text: String) { properties["text"] = text }
    fun setMaxHeight(height: Int) { properties["maxHeight"] = height }
    fun setGravity(gravity: Int) { properties["gravity"] = gravity }
}

class BitmapNode(id: Int, depth: Int, val bitmap: Bitmap, name: String) : ViewNode(id, depth, name)

data class WidthSpec(val value: Int, val unit: WidthUnit) {
    enum class WidthUnit { PERCENT, LENGTH }
}

data class HeightSpec(val value: Int, val unit: HeightUnit) {
    enum class HeightUnit { PERCENT, LENGTH }
}

data class ScaleSpec(val mode: ScaleMode) {
    enum class ScaleMode { FILL, COVER, CONTAIN, SCALE_DOWN }
}
