// Stand-in for the event bus library's ThreadEnforcer, under the obfuscated name the app uses.
package com.squareup.a;

/** Checks that the bus is used from an allowed thread. */
public interface j {

    /** ANY: every thread is allowed, so enforcing does nothing. */
    j a = new j() {
        @Override
        public void a(b bus) {
        }
    };

    /** Enforce: throws if the calling thread may not use the bus. */
    void a(b bus);
}
