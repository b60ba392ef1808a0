package com.galbelix.feedlist.common_recycler_layout.factory;

/**
 * Tells which of the factories registered for one data class builds an item: the one registered
 * with the index this returns.
 */
public interface IndexGetter<T> {
    Object getIndex(T item);
}
