package onboard

/**
 * Holds scale and offset values, each defaulting to zero.
 */
data class CoordinatesTransformUiModel(
    val scaleX: Float = 0f,
    val scaleY: Float = 0f,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f
)
