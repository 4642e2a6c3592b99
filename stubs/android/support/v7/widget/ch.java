// Stand-in for the support library's RecyclerView.Adapter under the obfuscated name the app
// uses: a() is getItemCount, a(parent, type) onCreateViewHolder, a(holder, position)
// onBindViewHolder; it hands on to the served RecyclerView.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class ch extends RecyclerView.Adapter<di> {

    public abstract int a();

    public abstract di a(ViewGroup parent, int viewType);

    public abstract void a(di holder, int position);

    @Override
    public int getItemCount() {
        return a();
    }

    @Override
    public di onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public void onBindViewHolder(di holder, int position) {
        a(holder, position);
    }
}
