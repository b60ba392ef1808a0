package com.galbelix.feedlist.common_recycler_layout.action;

/**
 * Gives a view object the handler for an action it raises. Every view object is built with one.
 */
public interface ActionDelegateFactory {
    /**
     * The handler registered for this action and the class of data (or one of its superclasses),
     * or null when there is none.
     */
    ActionHandler getActionDelegate(int actionId, Object data);
}
