package com.galbelix.feedlist.info_stream_architecutre.data;

import java.util.List;

/**
 * One page from a FeedRepository: its items, and a tip to show after a refresh.
 */
public class PageData {
    private final List<Object> items;
    private String tip;

    /**
     * @param items kept as given (null included); the list's own items are changed in place by
     *              callers that insert into a page
     */
    @SuppressWarnings("unchecked")
    public PageData(List<?> items) {
        this.items = (List<Object>) items;
    }

    public List<Object> getItems() {
        return items;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
