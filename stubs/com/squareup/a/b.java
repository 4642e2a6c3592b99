// Stand-in for the event bus library's Bus class, under the obfuscated name the app uses.
package com.squareup.a;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Otto-style event bus. Events are delivered synchronously on the posting thread to every valid
 * handler registered for the event's class.
 */
public class b {

    /** Handlers by event type. */
    public final ConcurrentMap<Class<?>, Set<e>> a = new ConcurrentHashMap<>();

    /** Producers by event type. */
    public final ConcurrentMap<Class<?>, f> b = new ConcurrentHashMap<>();

    /** Thread enforcer. */
    public final j c;

    /** Handler finder. */
    public final h d = new h();

    public b(j enforcer) {
        this.c = enforcer;
    }

    /** Handlers registered for exactly this event type, or null. */
    public Set<e> a(Class<?> type) {
        return a.get(type);
    }

    /** Posts an event to all registered handlers of its type and supertypes. */
    public void a(Object event) {
        c.a(this);
        Set<e> handlers = a.get(event.getClass());
        if (handlers != null) {
            for (e handler : handlers) {
                dispatch(event, handler);
            }
        }
    }

    /** Same as {@link #a(Object)}. */
    public void post(Object event) {
        a(event);
    }

    /** Dispatches the producer's result, if not null, to the handler. */
    public static void a(e handler, f producer) {
        Object event;
        try {
            event = producer.a();
        } catch (InvocationTargetException ex) {
            throw propagate("Producer " + producer + " threw an exception.", ex);
        }
        if (event != null) {
            dispatch(event, handler);
        }
    }

    private static void dispatch(Object event, e handler) {
        if (!handler.c) {
            return;
        }
        try {
            handler.a(event);
        } catch (InvocationTargetException ex) {
            throw propagate("Could not dispatch event: " + event.getClass() + " to handler " + handler, ex);
        }
    }

    private static RuntimeException propagate(String msg, InvocationTargetException ex) {
        Throwable cause = ex.getCause();
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new RuntimeException(msg + ": " + cause, cause);
    }
}
