// Stand-in for the event bus library's EventProducer class, under the obfuscated name the app uses.
package com.squareup.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** One producer method bound to its target object. Equal when target (identity) and method match. */
public class f {

    /** The object whose method produces the events. */
    public final Object a;

    /** Valid flag; cleared when the producer is unregistered. */
    public boolean b = true;

    private final Method method;

    public f(Object target, Method method) {
        this.a = target;
        this.method = method;
        method.setAccessible(true);
    }

    /** Produces an event by invoking the method on the target; may return null. */
    public Object a() throws InvocationTargetException {
        try {
            return method.invoke(a);
        } catch (IllegalAccessException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof f)) {
            return false;
        }
        f other = (f) o;
        return a == other.a && method.equals(other.method);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(a) + method.hashCode();
    }

    @Override
    public String toString() {
        return "[EventProducer " + method + "]";
    }
}
