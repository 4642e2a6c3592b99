/*
 * Shows the activity_empty layout and only writes a debug log line when paused; it keeps no state
 * of its own.
 */
package com.valvafen.orcatv.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.esp.technology.orca.regular.R;

public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAG_KEY", "onPause: Empty activity");
    }
}
