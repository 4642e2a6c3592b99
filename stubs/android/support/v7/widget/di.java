// Stand-in for the support library's RecyclerView.ViewHolder under the obfuscated name the app
// uses: a is itemView.
package android.support.v7.widget;

import android.view.View;

public class di extends RecyclerView.ViewHolder {
    public final View a;

    public di(View itemView) {
        super(itemView);
        a = itemView;
    }
}
