package com.galbelix.feedlist.info_stream_architecutre.state;

import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a page of an info stream allows, and how new pages merge into the items shown. The codes
 * are those of FeedRepository.
 */
public class PageState {
    public static final int CODE_LOCAL = 1;
    public static final int CODE_REMOTE = 2;

    public boolean isRefreshEnabled() {
        return true;
    }

    /** True shows a server page's tip after a refresh. */
    public boolean isTipEnabled() {
        return true;
    }

    /**
     * A server page replaces the items shown; a cached page only fills an empty list, so it never
     * covers fresher items.
     */
    public Collection<BaseViewObject> mergeRefreshItems(int code, List<BaseViewObject> oldItems, List<BaseViewObject> newItems) {
        if (code == CODE_REMOTE || oldItems.isEmpty()) {
            return newItems;
        }
        return oldItems;
    }

    /**
     * The next page goes after the items shown, less the items whose data is shown already (a
     * page boundary that moved between requests repeats them).
     */
    public Collection<BaseViewObject> mergeMoreItems(int code, List<BaseViewObject> oldItems, List<BaseViewObject> newItems) {
        Set<Object> shown = new HashSet<>();
        for (BaseViewObject item : oldItems) {
            shown.add(item.getData());
        }
        List<BaseViewObject> result = new ArrayList<>(oldItems);
        for (BaseViewObject item : newItems) {
            if (!shown.contains(item.getData())) {
                result.add(item);
            }
        }
        return result;
    }
}
