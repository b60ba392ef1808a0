package com.galbelix.feedlist.common_recycler_layout.factory;

import android.content.Context;

import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns data items into view objects through the item factories registered for their classes.
 */
public class ViewObjectCreator implements ViewObjectFactory {
    private final Map<Class<?>, List<Entry>> entries = new HashMap<>();

    /**
     * Registers the factory for items of this class (or a subclass). It replaces an earlier plain
     * registration for the class.
     */
    public <T> void registerItemFactory(Class<T> dataClass, ItemFactory<? super T> itemFactory) {
        add(dataClass, new Entry(null, 0, itemFactory));
    }

    /**
     * Registers one of several factories for items of this class: it builds the items for which
     * indexGetter returns index. It replaces an earlier registration with the same index.
     */
    public <T> void registerItemFactory(Class<T> dataClass, IndexGetter<? super T> indexGetter, int index,
                                        ItemFactory<? super T> itemFactory) {
        add(dataClass, new Entry(indexGetter, index, itemFactory));
    }

    private void add(Class<?> dataClass, Entry entry) {
        List<Entry> list = entries.get(dataClass);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(dataClass, list);
        }
        for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
            Entry old = it.next();
            if ((old.indexGetter == null) == (entry.indexGetter == null) && old.index == entry.index) {
                it.remove();
            }
        }
        list.add(entry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewObject<?> create(Object data, Context context, ActionDelegateFactory actionDelegateFactory) {
        if (data == null) {
            return null;
        }
        // Registrations for the item's own class come before those for its superclasses.
        for (Class<?> cls = data.getClass(); cls != null; cls = cls.getSuperclass()) {
            List<Entry> list = entries.get(cls);
            if (list == null) {
                continue;
            }
            for (Entry entry : list) {
                if (entry.indexGetter == null
                        || Integer.valueOf(entry.index).equals(((IndexGetter<Object>) entry.indexGetter).getIndex(data))) {
                    return ((ItemFactory<Object>) entry.itemFactory).create(data, context, actionDelegateFactory, this);
                }
            }
        }
        return null;
    }

    private static class Entry {
        final IndexGetter<?> indexGetter;
        final int index;
        final ItemFactory<?> itemFactory;

        Entry(IndexGetter<?> indexGetter, int index, ItemFactory<?> itemFactory) {
            this.indexGetter = indexGetter;
            this.index = index;
            this.itemFactory = itemFactory;
        }
    }
}
