/*
 * Makes a square image tile by measuring with the width spec for both dimensions.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image view as high as it is wide.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec ties the height to the width's constraint,
        // e.g. an exact 200 px width gives 200 × 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
