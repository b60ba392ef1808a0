// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.base;

import java.util.LinkedList;

/**
 * Remembers the most recent items, up to a limit; the oldest drop out first. Adding an item
 * already held moves it to the newest end. Plain fields, so Gson can store and restore it.
 */
public class LimitedQueue<T> {
    private int limit;
    private LinkedList<T> items = new LinkedList<>();

    /** For Gson. */
    private LimitedQueue() {
        this(Integer.MAX_VALUE);
    }

    public LimitedQueue(int limit) {
        this.limit = Math.max(1, limit);
    }

    public synchronized void addItem(T item) {
        if (items == null) {
            items = new LinkedList<>();
        }
        items.remove(item);
        items.addLast(item);
        while (items.size() > limit) {
            items.removeFirst();
        }
    }

    public synchronized boolean hasItem(T item) {
        return items != null && items.contains(item);
    }
}
