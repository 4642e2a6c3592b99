/*
 * Shows an error report: the text view gets the "Exp" extra's string form, a blank line, then the
 * "Trace" string extra.
 */
package com.valvafen.orcatv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

public class SendLog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.send_log);
        TextView logView = findViewById(R.id.log);
        // toString is called on the extra directly, so the launching intent must carry "Exp".
        String  text = " " + getIntent().getSerializableExtra("Exp").toString();
        logView.setText(text + "\n\n " + getIntent().getStringExtra("Trace"));
    }
}
