/*
 * Keeps a set in insertion order by storing each element as a key in a persistent hash map whose
 * value links it to its neighbours, forming a doubly linked chain through the map. first and last
 * mark the ends of the chain. add appends after last, remove relinks the removed element's
 * neighbours, and iteration walks the chain from first. Each operation returns a new set rather
 * than changing the receiver.
 */
package util.orderedset

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.persistentOrderedSet.Links
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSetIterator
import androidx.compose.runtime.external.kotlinx.collections.immutable.internal.EndOfChain

/**
 * A [PersistentSet] that preserves the order in which its elements are added.
 *
 * Its elements must not be mutable (at least while present in the set).
 */
class OrderedPersistentSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val map: PersistentHashMap<E, Links>
) : AbstractSet<E>(), PersistentSet<E> {

    override fun add(element: E): PersistentSet<E> {
        // Re-adding a present element returns the same instance, so the element keeps its original
        // position.
        if (map.containsKey(element)) return this

        if (isEmpty()) {
            val newMap =
                map.put(
                    element,
                    Links()
                )
            // The sole element is both ends of the chain.
            return OrderedPersistentSet(element, element, newMap)
        }

        // A non-empty set has last as a map key, which the assertion relies on. The old tail is
        // relinked forward to the new element, which links back to it.
        val last: E = last as E
        val lastLinks = map.get(last)!!
        val newMap =
            map.put(
                last,
                lastLinks.withNext(element)
            )
            .put(
                element,
                Links(last)
            )
        return OrderedPersistentSet(first, element, newMap)
    }

    operator override fun contains(element: E): Boolean =
        map.containsKey(element)

    override val size: Int
        get() = map.size

    override fun iterator(): Iterator<E> = PersistentOrderedSetIterator(first, map)

    override fun remove(element: E): PersistentSet<E> {
        // An absent element returns this unchanged.
        val links = map.get(element) ?: return this

        var newMap = map.remove(element)

        // Example: removing b from a, b, c points a forward to c and c back to a, and first and
        // last stay the same.
        if (links.hasPrevious) {
            val prevLinks = newMap.get(links.previous as E)!!
            newMap =
                newMap.put(
                    links.previous as E,
                    prevLinks.withNext(links.next)
                )
        }
        if (links.hasNext) {
            val nextLinks = newMap.get(links.next as E)!!
            newMap =
                newMap.put(
                    links.next as E,
                    nextLinks.withPrevious(links.previous)
                )
        }

        // Removing the head makes its next neighbour the new first; removing the tail makes its
        // previous neighbour the new last.
        val newFirst = if (!links.hasPrevious) links.next else first
        val newLast = if (!links.hasNext) links.previous else last

        return OrderedPersistentSet(newFirst, newLast, newMap)
    }

    companion object {
        /**
         * Every call returns the same shared empty instance.
         */
        fun <E> empty(): PersistentSet<E> = EMPTY

        /** The empty set: both ends point at [EndOfChain]. */
        private val EMPTY = OrderedPersistentSet<Nothing>(EndOfChain, EndOfChain, PersistentHashMap.emptyOf<Nothing, Links>())
    }
}
