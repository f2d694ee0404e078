/*
 * A fixed-capacity LIFO object pool. Released instances are stacked in an array, and acquire
 * returns the most recently released one, or null when the pool is empty.
 */
package pool

open class SimplePool(maxPoolSize: Int) : Pool {
    private val items: Array<Any?>
    /**
     * Count of pooled items; slots 0 until size are filled, and the rest are null.
     */
    private var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls<Any>(maxPoolSize)
    }

    override fun release(instance: Any): Boolean {
        // The identity check scans the pool, so releasing the same object twice throws
        // IllegalStateException.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        // When the pool is full, the instance is not kept and the caller gets false.
        return false
    }

    override fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance: Any = items[lastPooledIndex]!!
            // The slot is cleared so the array does not keep a reference to an instance that has
            // been handed out.
            items[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
