// Stand-in for the Pendo SDK's node style values (sdk.pendo.io.style, not served here).
package sdk.pendo.io.style

data class BorderWidth(val width: Float)

data class ColorValue(val argb: Int)

data class CornerRadii(val topLeft: Float, val topRight: Float, val bottomRight: Float, val bottomLeft: Float)
