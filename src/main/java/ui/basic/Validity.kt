/*
 * Defines three validity states. The companion adds a filterSorted extension on lists of u_2. It
 * keeps the items whose m() value passes u_2.k and orders them by u_2.h of that value. It returns
 * null instead of an empty list.
 */
package ui.basic

import k1.u_2
import java.util.Comparator

enum class Validity {

    VALID,
    INVALID,
    UNKNOWN;

    companion object {

        /** Keeps the elements that pass the check, sorted by their key; null when the list or the result is empty. */
        fun List<u_2>.filterSorted():List<u_2>?{
            // An empty input list gives null at once, without filtering.
            val source:List<u_2>? = if(isEmpty()) null else this
            if(source != null){
                // The buffer is given the source size up front, because at most every item can
                // pass the check.
                var filtered:MutableList<u_2>? = ArrayList(source.size)
                var index = 0
                val size = source.size
                while(index < size) {
                    val item = source[index]
                    if(u_2.k(item.m())){
                        filtered!!.add(item)
                    }
                    index++
                }
                // If every item fails the check, the result becomes null, so callers get either
                // null or a non-empty sorted list.
                filtered = if(filtered!!.isEmpty()) null else filtered
                if(filtered != null) {
                    // sortedWith is stable, so items with equal keys keep their input order; for
                    // example, keys 3, 1, 3 come out as 1, 3, 3 with the two 3s in their original
                    // order.
                    return filtered.sortedWith(SortKeyComparator())
                }
                return filtered
            }
            return null
        }

        class SortKeyComparator:Comparator<u_2>{

            /**
             * compareValues orders by the u_2.h key of each item's m() value and treats null as
             * smaller than any non-null key.
             */
            override fun compare(o1: u_2, o2: u_2) = compareValues(
                u_2.h(o1.m()),
                u_2.h(o2.m())
            )

        }

    }

}
