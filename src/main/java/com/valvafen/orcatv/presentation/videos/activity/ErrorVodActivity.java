/*
 * Shows the error message passed in the launching intent and offers a retry button. The retry
 * reopens LoadingActivity with the route and item it received and then closes this screen. The
 * "route" and "item" extras are only held in locals for the click listener to capture.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.presentation.base.BaseActivity;

public class ErrorVodActivity extends BaseActivity
{
    private Button retryButton;
    private TextView errorText;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.error_activity);
        final Intent intent = this.getIntent();
        final String errorMessage = intent.getStringExtra("error");
        final String route = intent.getStringExtra("route");
        // The item comes back as a Serializable and is passed on unchanged, so a retry asks to
        // load the same item.
        final VodItem item = (VodItem)intent.getSerializableExtra("item");
        this.retryButton = this.findViewById(R.id.retry);
        (this.errorText = this.findViewById(R.id.error_text)).setText(errorMessage);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final  Intent intent = new Intent(ErrorVodActivity.this, LoadingActivity.class);
                // Loading code 1 is the same code MovieAdapter sends when an item is clicked, so a
                // retry repeats that first load request.
                intent.putExtra("LOADING_CODE", 1);
                intent.putExtra("route", route);
                intent.putExtra("item", item);
                ErrorVodActivity.this.startActivity(intent);
                // Finishing here stops Back from returning to this error screen once loading
                // starts again.
                ErrorVodActivity.this.finish();
            }
        });
    }
}
