package app.model2

/**
 * The drawable of one bottom menu item and its size in dp.
 */
class BottomMenuImage(
    private val imageId: Int,
    val size: Int) {

    fun drawableId(): Int = imageId
}
