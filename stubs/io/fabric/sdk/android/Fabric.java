// Stand-in for the crash-reporting service's start-up class (not served here): it starts nothing
// and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
