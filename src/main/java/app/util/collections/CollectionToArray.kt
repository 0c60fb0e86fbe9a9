/*
 * Copies a collection into an array by iterating it, without trusting its reported size. If
 * iteration ends early the result is trimmed, and if it yields more elements the array grows by
 * about half each time. The untyped variant returns one shared empty array for empty input. The
 * typed variant fills the caller's array when it is large enough, or a new array of the same
 * component type otherwise, and marks the end with null when the elements do not fill the caller's
 * array.
 */
package app.util.collections

import java.lang.reflect.Array as ReflectArray
import java.util.Arrays

object CollectionToArray {
    /**
     * Shared by every empty result, so callers must not expect a new array.
     */
    private val EMPTY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun toArray(collection: Collection<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            return EMPTY
        }

        var index = 0
        var array = arrayOfNulls<Any>(size)
        // The first element is stored before the loop because hasNext has already returned true.
        array[index++] = iterator.next()
        while (true) {
            while (true) {
                if (index >= array.size) {
                    if (!iterator.hasNext()) {
                        return array
                    }

                    // The collection yielded more elements than it reported: grow by half.
                    var capacity = index * 3 + 1 ushr 1
                    // The sum can overflow Int for very large indices. A capacity not above index
                    // is clamped to 2147483645, and an index already at that cap ends in
                    // OutOfMemoryError.
                    if (capacity <= index) {
                        if (index >= 2147483645) {
                            throw OutOfMemoryError()
                        }

                        capacity = 2147483645
                    }

                    array = Arrays.copyOf(array, capacity)
                    array[index++] = iterator.next()
                } else {
                    if (!iterator.hasNext()) {
                        // Iteration gave fewer elements than the reported size, so the copy keeps
                        // exactly index elements.
                        return Arrays.copyOf(array, index)
                    }

                    array[index++] = iterator.next()
                }
            }
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> toArray(collection: Collection<T>, array: Array<T>): Array<T> {
        val size = collection.size
        if (size == 0) {
            // Empty input leaves the caller's array as it is, apart from a null in slot 0.
            if (array.isNotEmpty()) {
                array[0] = null as T
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null as T
            }
            return array
        }

        var index = 0
        // Reuse the given array when it is large enough, otherwise allocate one of the same component type.
        var result = if (size <= array.size) {
            array
        } else {
            // Sized to the reported size, though iteration may still grow it.
            ReflectArray.newInstance(array::class.java.componentType, size) as Array<T>
        }

        result[index++] = iterator.next()
        while (true) {
            while (true) {
                if (index >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }

                    // The collection yielded more elements than it reported: grow by half.
                    var capacity = index * 3 + 1 ushr 1
                    if (capacity <= index) {
                        if (index >= 2147483645) {
                            throw OutOfMemoryError()
                        }

                        capacity = 2147483645
                    }

                    result = Arrays.copyOf(result, capacity)
                    result[index++] = iterator.next()
                } else {
                    if (!iterator.hasNext()) {
                        // Only the caller's array gets the null marker; an allocated array is
                        // trimmed instead.
                        if (result === array) {
                            // Mark the end of the elements in the caller's array.
                            array[index] = null as T
                            return array
                        }

                        return Arrays.copyOf(result, index)
                    }

                    result[index++] = iterator.next()
                }
            }
        }
    }
}
