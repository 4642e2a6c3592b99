/*
 * Drives the real launcher activity under Robolectric with a running BackendStub. It advances the
 * main looper in fixed rounds and replaces the current activity each time it starts another, so
 * after a fixed time the final screen is whatever the chain of intents led to. Its text views are
 * printed depth-first and the decor view is drawn into a bitmap.
 */
package com.valvafen.orcatv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvafen.orcatv.presentation.splash.StartActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (see README): runs the app in its host here, from the launcher, against the
 * backend stand-in, follows the screens it opens, prints what the last one shows and saves it as
 * target/screen.png. Left out of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class StartApp {

    /**
     * NATIVE graphics mode lets the decor view really draw into the bitmap; the xlarge-land
     * qualifier sets the screen size.
     */
    @Test
    public void start() throws Exception {
        // Port 0 lets the stub pick a free port; its base URL is set as the orcatv.backend
        // property before the first activity is built.
        BackendStub backend = BackendStub.start(0);
        System.setProperty("orcatv.backend", backend.baseUrl());
        // What the device would do: the intro video plays for three seconds, storage is allowed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("file:///android_asset/small.mp4")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 100 rounds of 50 ms real sleep and 100 ms of looper time: about 5 s real, for background
        // work to progress, and 10 s on the main looper, enough to cover the 3 s intro.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Consumes the recorded intent, and only the current activity's intents are checked;
            // the replaced activity is not destroyed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("opens " + next.getComponent().getShortClassName());
                // Passing the intent gives the new activity its extras.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // Uses the laid-out size; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
        backend.stop();
    }

    /**
     * Depth-first; a view that is not shown is skipped with its whole subtree, and buttons are
     * printed too, since they are text views.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
