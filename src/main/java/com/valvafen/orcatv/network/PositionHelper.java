/*
 * Sizes a view as fractions of the screen and pins it to one of four corners of a FrameLayout. The
 * margin is measured as a percentage of screen width.
 */
package com.valvafen.orcatv.network;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class PositionHelper {

    public static void applyPosition(Context context, View view, String position, int percent, int widthPct, int margin) {
        // Width is screen width times widthPct*0.013 and height is screen height times
        // percent*0.01: on a 1920x1080 screen, widthPct 50 and percent 30 give 1248 by 324 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) ((float) context.getResources().getDisplayMetrics().widthPixels * (widthPct * 0.013)),
                (int) ((float) context.getResources().getDisplayMetrics().heightPixels * (percent * 0.01)));
        Log.d("POSITION", position);
        // Any other position string leaves gravity and margins at their defaults, so the view gets
        // only the size set above.
        switch (position) {
            case "topLeft":
                params.gravity = Gravity.TOP | Gravity.LEFT;
                // Vertical margins are also taken from screen width, so margin 2 on a 1920-wide
                // screen gives 38 pixels on both edges.
                params.topMargin = percentOfWidth(context, margin);
                params.leftMargin = percentOfWidth(context, margin);
                break;
            case "topRight":
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = percentOfWidth(context, margin);
                params.rightMargin = percentOfWidth(context, margin);
                break;
            case "bottomLeft":
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.bottomMargin = percentOfWidth(context, margin);
                params.leftMargin = percentOfWidth(context, margin);
                break;
            case "bottomRight":
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = percentOfWidth(context, margin);
                params.rightMargin = percentOfWidth(context, margin);
                break;
        }
        view.setLayoutParams(params);
    }

    private static int percentOfWidth(Context context, int percent) {
        return (int) ((float) context.getResources().getDisplayMetrics().widthPixels * (percent * 0.01));
    }
}
