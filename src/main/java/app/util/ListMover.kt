package app.util

/**
 * Moves the item at index from to index to within the given list and returns the same list.
 */
object ListMover {
    fun <T> move(list: MutableList<T>, from: Int, to: Int): MutableList<T> {
        list.add(to, list.removeAt(from))
        return list
    }
}
