// Stand-in for the support library's view helper under the obfuscated name the app uses; it hands
// on to the served ViewCompat.
package android.support.v4.view;

import android.view.View;

public final class aa {
    /** ViewCompat.setElevation(view, elevation). */
    public static void b(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }
}
