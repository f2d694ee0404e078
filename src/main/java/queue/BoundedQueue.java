/*
 * Implements a FIFO of non-null objects stored in preallocated slots of a circular linked list,
 * with separate spin locks for producers and consumers so one offer and one take can run at once.
 * Capacity changes are recorded as a pending surplus and carried out lazily by later offers, which
 * add or unlink ring nodes.
 */
package queue;

import java.util.concurrent.atomic.AtomicInteger;

public class BoundedQueue {
    /**
     * Both locks are spin locks: 0 means free, -1 means held; they are taken by compareAndSet and
     * released by setting 0.
     */
    private final AtomicInteger takeLock;  //取锁
    private final AtomicInteger putLock;   //放锁
    private final boolean recycle;         //是否允许缩减容量
    private final boolean allowGrowth;     //是否允许自动扩容
    private volatile Node head;      //读节点
    private volatile Node tail;      //写节点
    /**
     * Negative means nodes still to be added and positive means nodes still to be unlinked; offer
     * moves it toward zero one node at a time.
     */
    private volatile int surplus;    //待调整的容量
    private int capacity;            //容量

    public BoundedQueue(int capacity, boolean grow, boolean recycle) {
        this.capacity = capacity;
        this.allowGrowth = grow;
        this.recycle = recycle;
        this.takeLock = new AtomicInteger(0);
        this.putLock = new AtomicInteger(0);
        this.head = new Node();
        this.tail = this.head;
        // The ring holds capacity plus one nodes because tail.next == head marks it full; with
        // capacity 2 the ring is head, n1, n2, and after two offers tail is n2, whose next is
        // head.
        Node first = this.head;
        for (int i = 0; i < capacity; ++i) {
            Node nd = new Node();
            first.next = nd;
            first = nd;
        }
        first.next = head;
    }

    /**
     * 扩大容量
     *
     * @param value 大于0时生效
     */
    public void grow(int value) {
        if (this.allowGrowth) return;
        if (value > 0) {
            //直接写入锁
            while (true) {
                if (this.putLock.get() == 0 && this.putLock.compareAndSet(0, -1)) {
                    break;
                }
                Thread.yield();
            }
            //修改尺寸
            this.surplus = -value;
            this.capacity += value;
            //解锁
            this.putLock.set(0);
        }
    }

    /**
     * 缩小容量
     *
     * @param value 大于0时生效
     */
    public void shrink(int value) {
        if (!this.recycle) return;
        if (value > 0) {
            //直接写入锁
            while (true) {
                if (this.putLock.get() == 0 && this.putLock.compareAndSet(0, -1)) {
                    break;
                }
                Thread.yield();
            }
            //修改尺寸
            this.capacity -= value;
            // Capacity drops at once, but nodes are unlinked only as later offers pass them, so
            // size adds back the amount still pending.
            this.surplus = value;
            //解锁
            this.putLock.set(0);
        }
    }

    /**
     * 获取当前尺寸
     *
     * @return 返回尺寸
     */
    public int size() {
        int s = this.surplus;
        int v = this.capacity;
        if (s > 0) v += s;
        return v;
    }

    /**
     * 入队
     *
     * @param value 不为null
     * @return 满时返回false
     */
    public boolean offer(Object value) {
        if (value == null) return false;
        while (true) {
            if (this.putLock.get() == 0 && this.putLock.compareAndSet(0, -1)) {
                boolean result = true;
                Node t = this.tail;
                Node f = this.head;
                int s = this.surplus;
                Node n = t.next;
                if (n != f) {
                    t.value = value;
                    Node xfn = n.next;
                    //允许缩容且有待缩减的容量时，跳过下一节点以缩小环
                    if (xfn != f && this.recycle && s > 0) {
                        t.next = xfn;
                        this.surplus = s - 1;
                    }
                    this.tail = t.next;
                } else if (this.allowGrowth || s < 0) {
                    Node nx = new Node();
                    t.next = nx;
                    nx.next = f;
                    t.value = value;
                    this.surplus = s + 1;
                    this.tail = t.next;
                } else {
                    result = false;
                }
                //解锁
                this.putLock.set(0);
                return result;
            }
            Thread.yield();
        }
    }

    /**
     * 出队
     *
     * @return 空时返回null
     */
    public Object take() {
        while (true) {
            if (this.takeLock.get() == 0 && this.takeLock.compareAndSet(0, -1)) {
                Object value = null;
                Node first = this.head;
                Node last = this.tail;
                // Walks from head toward tail, clearing each visited slot and rereading tail each
                // step so values published meanwhile are seen; if nothing is found, head stays put
                // and null is returned.
                while (value == null && first != last) {
                    value = first.value;
                    first.value = null;
                    first = first.next;
                    last = this.tail;
                }
                if (value != null) {
                    this.head = first;
                }
                //解锁
                this.takeLock.set(0);
                return value;
            }
            Thread.yield();
        }
    }

    private static class Node {
        Object value;
        Node next;
    }
}
