/*
 * Text view that sets the shared typeface held in OrcaTvApplication.robotoLight from each of its
 * three constructors. In the layout editor's edit mode the typeface is skipped, so the preview
 * uses the default font.
 */
package com.valvafen.orcatv.presentation.livetv.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public class RobotoLightTextView extends android.support.v7.widget.AppCompatTextView {
	
	public RobotoLightTextView(Context context) {
		super(context);
		applyTypeface();
	}

	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}
	
	private void applyTypeface() {
		if(!isInEditMode()) {
			setTypeface(OrcaTvApplication.robotoLight);
		}
	}

}
