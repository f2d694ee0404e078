/*
 * ObjectPool implements this contract through SimplePool; the meaning of release's Boolean is left
 * to each implementation.
 */
package pool

/** A pool of reusable instances: acquire hands one out (null when empty), release takes one back. */
interface Pool {
    fun acquire(): Any?

    fun release(instance: Any): Boolean
}
