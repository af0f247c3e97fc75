package app.util

/**
 * Returns the page-th slice of pageSize items; a page past the end gives an empty list.
 */
object ListSlicer {
    fun <T> slice(list: List<T>, page: Int, pageSize: Int): List<T> =
        list.drop(page * pageSize).take(pageSize)
}
