package com.galbelix.feedlist.common_recycler_layout.action;

import java.util.HashMap;
import java.util.Map;

/**
 * The action handlers of a list, by action id and data class.
 */
public class ViewObjectRegistry implements ActionDelegateFactory {
    private final Map<Integer, Map<Class<?>, ActionHandler<?>>> handlers = new HashMap<>();

    /**
     * Registers the handler of an action raised with data of this class or a subclass. A handler
     * for Object.class gets the action whatever the data, null included. A later registration
     * for the same action and class replaces the earlier one.
     */
    public <T> void registerAction(int actionId, Class<T> dataClass, ActionHandler<? super T> handler) {
        Map<Class<?>, ActionHandler<?>> byClass = handlers.get(actionId);
        if (byClass == null) {
            byClass = new HashMap<>();
            handlers.put(actionId, byClass);
        }
        byClass.put(dataClass, handler);
    }

    @Override
    public ActionHandler getActionDelegate(int actionId, Object data) {
        Map<Class<?>, ActionHandler<?>> byClass = handlers.get(actionId);
        if (byClass == null) {
            return null;
        }
        // The nearest class wins: a handler for the data's own class before one for a superclass.
        for (Class<?> cls = data == null ? Object.class : data.getClass(); cls != null; cls = cls.getSuperclass()) {
            ActionHandler<?> handler = byClass.get(cls);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }
}
