// Stand-in for the event bus library's EventProducer class, under the obfuscated name the app uses.
package com.squareup.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** One producer method bound to its target object. */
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
}
