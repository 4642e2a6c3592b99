// Stand-in for the event bus library's EventHandler class, under the obfuscated name the app uses.
package com.squareup.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** One subscriber method bound to its target object. Equal when target (identity) and method match. */
public class e {

    private final Object target;
    private final Method method;

    /** Valid flag; cleared when the handler is unregistered, after which it receives nothing. */
    public boolean c = true;

    public e(Object target, Method method) {
        this.target = target;
        this.method = method;
        method.setAccessible(true);
    }

    /** Handles the event by invoking the method on the target. */
    public void a(Object event) throws InvocationTargetException {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof e)) {
            return false;
        }
        e other = (e) o;
        return target == other.target && method.equals(other.method);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(target) + method.hashCode();
    }

    @Override
    public String toString() {
        return "[EventHandler " + method + "]";
    }
}
