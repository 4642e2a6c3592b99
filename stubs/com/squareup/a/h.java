// Stand-in for the event bus library's annotated handler finder, under an obfuscated-style name.
package com.squareup.a;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds subscriber methods (one parameter, annotated with com.squareup.otto.Subscribe or
 * com.squareup.a.i) and producer methods (no parameter, non-void, annotated with
 * com.squareup.otto.Produce) on an object's class and its superclasses. Framework classes
 * (java., javax., android., kotlin.) are not scanned.
 */
public class h {

    private static final Map<Class<?>, List<Method>> SUBSCRIBERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Method>> PRODUCERS = new ConcurrentHashMap<>();

    /** Finds all producers of the object, by produced event type. */
    public Map<Class<?>, f> a(Object listener) {
        Map<Class<?>, f> result = new HashMap<>();
        for (Method m : methods(listener.getClass(), false)) {
            Class<?> type = m.getReturnType();
            if (result.containsKey(type)) {
                throw new IllegalArgumentException("Producer for type " + type + " has already been registered.");
            }
            result.put(type, new f(listener, m));
        }
        return result;
    }

    /** Finds all subscribers of the object, by event type. */
    public Map<Class<?>, Set<e>> b(Object listener) {
        Map<Class<?>, Set<e>> result = new HashMap<>();
        for (Method m : methods(listener.getClass(), true)) {
            Class<?> type = m.getParameterTypes()[0];
            Set<e> set = result.get(type);
            if (set == null) {
                set = new HashSet<>();
                result.put(type, set);
            }
            set.add(new e(listener, m));
        }
        return result;
    }

    private static List<Method> methods(Class<?> cls, boolean subscribers) {
        Map<Class<?>, List<Method>> cache = subscribers ? SUBSCRIBERS : PRODUCERS;
        List<Method> found = cache.get(cls);
        if (found == null) {
            found = new ArrayList<>();
            for (Class<?> c = cls; c != null && !isFramework(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isBridge() || m.isSynthetic() || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    if (subscribers ? isSubscriber(m) : isProducer(m)) {
                        found.add(m);
                    }
                }
            }
            cache.put(cls, found);
        }
        return found;
    }

    private static boolean isSubscriber(Method m) {
        return m.isAnnotationPresent(com.squareup.otto.Subscribe.class) || m.isAnnotationPresent(i.class);
    }

    private static boolean isProducer(Method m) {
        return m.isAnnotationPresent(com.squareup.otto.Produce.class);
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")
                || n.startsWith("kotlin.");
    }
}
