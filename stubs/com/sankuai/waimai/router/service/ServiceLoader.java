// Stand-in for WMRouter's ServiceLoader; no registry serves WMRouter.
package com.sankuai.waimai.router.service;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of service implementations: interface -> (key -> implementation class).
 * Registrations come from ServiceLoader.put, normally called by the app's generated
 * com.sankuai.waimai.router.generated.ServiceLoaderInit.init(), which the first lookup runs
 * by reflection (once, if the class exists). Singleton implementations are created once
 * and shared across all keys and interfaces they are registered under.
 */
public class ServiceLoader<I> {
    private static final String TAG = "WMRouter";
    private static final String INIT_CLASS = "com.sankuai.waimai.router.generated.ServiceLoaderInit";

    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static final Object INIT_LOCK = new Object();
    private static volatile boolean initDone;

    private final Class<I> interfaceClass;
    /** Registration order is kept so getAll() is deterministic. */
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    private static final class Entry {
        final Class<?> implClass;
        final boolean singleton;

        Entry(Class<?> implClass, boolean singleton) {
            this.implClass = implClass;
            this.singleton = singleton;
        }
    }

    private ServiceLoader(Class<I> interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    /** Registers implClass for interfaceClass under key; a later put with the same key wins. */
    public static void put(Class<?> interfaceClass, String key, Class<?> implClass, boolean singleton) {
        if (interfaceClass == null || key == null || implClass == null) {
            throw new IllegalArgumentException("ServiceLoader.put: null argument for key " + key);
        }
        synchronized (LOADERS) {
            ServiceLoader<?> loader = loaderOf(interfaceClass);
            loader.entries.put(key, new Entry(implClass, singleton));
        }
    }

    /** Loader for an interface; runs the generated ServiceLoaderInit on first use. */
    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        synchronized (LOADERS) {
            return loaderOf(interfaceClass);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ServiceLoader<T> loaderOf(Class<T> interfaceClass) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>(interfaceClass);
            LOADERS.put(interfaceClass, loader);
        }
        return (ServiceLoader<T>) loader;
    }

    /**
     * Calls ServiceLoaderInit.init() once, if the app provides that class. Other threads wait
     * until it has finished; a lookup made from inside init() itself sees the registrations
     * done so far.
     */
    public static void lazyInit() {
        if (initDone) {
            return;
        }
        synchronized (INIT_LOCK) {
            if (initDone) {
                return;
            }
            initDone = true;
            Class<?> initClass;
            try {
                initClass = Class.forName(INIT_CLASS);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, INIT_CLASS + " not found; only services put() by hand are available");
                return;
            }
            try {
                Method init = initClass.getMethod("init");
                init.invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("running " + INIT_CLASS + ".init() failed", e);
            }
        }
    }

    /** Instance registered under key (built with the default no-argument constructor), or null. */
    public <T extends I> T get(String key) {
        return get(key, null);
    }

    /** Instance registered under key, built by factory (null = default), or null. */
    public <T extends I> T get(String key, IFactory factory) {
        Entry entry;
        synchronized (LOADERS) {
            entry = key == null ? null : entries.get(key);
        }
        if (entry == null) {
            Log.w(TAG, "no " + interfaceClass.getName() + " registered under key " + key);
            return null;
        }
        return instantiate(entry, factory);
    }

    /** One instance of every registered implementation, in registration order. */
    public <T extends I> List<T> getAll() {
        List<Entry> snapshot;
        synchronized (LOADERS) {
            snapshot = new ArrayList<>(entries.values());
        }
        if (snapshot.isEmpty()) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>(snapshot.size());
        for (Entry entry : snapshot) {
            T instance = instantiate(entry, null);
            if (instance != null) {
                result.add(instance);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T instantiate(Entry entry, IFactory factory) {
        if (entry.singleton) {
            synchronized (SINGLETONS) {
                Object cached = SINGLETONS.get(entry.implClass);
                if (cached == null) {
                    cached = create(entry.implClass, factory);
                    if (cached != null) {
                        SINGLETONS.put(entry.implClass, cached);
                    }
                }
                return (T) cached;
            }
        }
        return (T) create(entry.implClass, factory);
    }

    private Object create(Class<?> implClass, IFactory factory) {
        if (!interfaceClass.isAssignableFrom(implClass)) {
            Log.e(TAG, implClass.getName() + " does not implement " + interfaceClass.getName());
            return null;
        }
        try {
            if (factory != null) {
                return factory.create(implClass);
            }
            Constructor<?> constructor = implClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + implClass.getName() + " for " + interfaceClass.getName(), e);
            return null;
        }
    }
}
