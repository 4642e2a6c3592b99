/*
 * Supplies numbered channel rows to a list view and marks one selected row and one focused row.
 * getView reuses a row's ItemViewHolder, fills number, title and favourite icon, styles the row by
 * comparing its position with selectedPosition and focusPosition, and posts a short delayed scale
 * animation. Those positions are public fields, so rows reflect whatever values they hold when
 * getView runs. A click or long click hands the row's channel to the hosting LiveTvActivity.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListAdapter extends BaseAdapter implements SelectedPositionProvider {

    /**
     * Source list for unfiltered display; the click handler also looks up each row's channel here
     * with indexOf.
     */
    public ArrayList<Channel> channels;
    /**
     * A selected row grows 2% wide and 20% tall, e.g. a 300 by 50 px row draws as 306 by 60.
     */
    float selectedScaleX = 1.02f;
    float selectedScaleY = 1.2f;
    float normalScale = 1.f;
    public int selectedPosition;
    public int focusPosition;
    /**
     * Nonzero makes getCount and getChannel read filteredChannels instead of channels.
     */
    public int filterActive = 0;
    public List<Channel> filteredChannels = new ArrayList<>();
    Context context;
    private int normalTextColor;
    private int focusedTextColor;
    private int selectedColor;
    /**
     * Compared in getView; the focus styling applies only while the two values are equal.
     */
    private int lastSelected;
    private int currentSelected;
    /**
     * Created on the constructing thread's looper; getView posts the scale runnables to it.
     */
    private Handler handler = new Handler();


    @Override
    public final boolean isEnabled(int position) {
        // No row is enabled for the list view's own click handling; each row view carries the
        // click listener set in getView.
        return false;
    }

    @Override
    public final int getCount() {
        // Same order as getChannel: the filtered list when filtering is on, then channels, and 0
        // when channels is null.
        if (this .filterActive  != 0) {
            return this .filteredChannels.size();
        }
        if (this.channels != null) {
            return this.channels.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return getChannel(position);
    }


    @Override
    public final long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

 private Channel getChannel(int position) {
        // A negative position returns null.
        if (position <= this.channels.size() && position >= 0) {
            if (this .filterActive  != 0) {
                return this .filteredChannels.get(position);
            }
            return this .channels.get(position);
        }
        return null;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        // A row is inflated only when none is offered for reuse; the holder kept in its tag saves
        // repeating findViewById.
        if (view == null) {
            view = ViewGroup.inflate(context, R.layout.layout_item, null);
            holder = new ItemViewHolder();
            holder.numberView =
                    view.findViewById(R.id.number);
            holder.nameView =
                    view.findViewById(R.id.itemName);
            holder.favoriteIcon = view.findViewById(R.id.fav);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // Numbers are 1-based: position 0 shows "1".
        holder.numberView.setText(String.valueOf(position +  1));

        final Channel channel = getChannel(position);
       holder.nameView.setText(channel.getTitle());

        // INVISIBLE rather than GONE keeps the icon's space in the row when the channel is not
        // watched.
        holder.favoriteIcon.setVisibility(channel.isWatched() ? View.VISIBLE : View.INVISIBLE);
        final View itemView = view;
        // Enlarge the selected item (unless it is also the focused one) shortly after binding
        scaleRunnable = new Runnable() {
            @Override
            public void run() {
                itemView.animate().
                        scaleX(position == selectedPosition && position!=focusPosition ? selectedScaleX : normalScale).
                        scaleY(position == selectedPosition && position!=focusPosition ? selectedScaleY : normalScale).
                        start();


            }
        };
        handler.postDelayed(scaleRunnable, 100);
        // Title colour starts white; the selected branch and then the focus branch may each
        // replace it, and the focus branch wins.
        int color = Color.WHITE;

        // The selected row is raised to elevation 10, gets the rounded background and gradient
        // number badge, and its title is set to marquee once the name view is selected.
        if (position == this .selectedPosition) {
            color = normalTextColor;
            ViewCompat.setElevation(view, 10.0f);
            // setBackground exists from API 16; older versions use setBackgroundDrawable with the
            // same drawables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(context.getResources().getDrawable(R.drawable.round_rectangle_shape));
                holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.tv_layout_item_gradient));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_rectangle_shape));
                holder.numberView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_layout_item_gradient));
            }
            holder.numberView.setTextColor(focusedTextColor);
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.nameView.setSelected(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            }
            holder.numberView.setTextColor(normalTextColor);
            holder.nameView.setSelected(false);
            // A recycled row may come from the selected one.
            ViewCompat.setElevation(view, 0.0f);
        }
        // Cleared first so that only the focus branch below can leave the row selected.
        view.setSelected(false);
        // When both apply, the focus look overrides the selected look with the plain background,
        // normal number colour and selectedColor title. focusPosition starts at -1, so no row
        // matches until a caller sets it.
        if (this.lastSelected == this.currentSelected && position == this.focusPosition) {
            color = selectedColor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            }
            holder.numberView.setTextColor(normalTextColor);
            view.setSelected(true);

        }
        // Applies whichever colour the branches above settled on.
        holder.nameView.setTextColor(color);
        // A favourite channel from a catalog other than the activity's current group is played
        // with its own category. Any other channel is played by its position. Both paths index
        // channels, so the row's channel is first found there.
        final int index = channels.indexOf(channel);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChannelCatalog channelGroup = channel.getSeason();
                LiveTvActivity activity = (LiveTvActivity) context;
                // Read when the click happens, so the comparison uses the group the activity holds
                // at that moment.
                ChannelCatalog currentCategory = activity.controller.currentGroup;
                if (context instanceof LiveTvActivity) {
                    if (channel.isWatched() && channelGroup != currentCategory) {
                        ((LiveTvActivity) context).playChannelInCategory(channel, index, channel.getStreamUrl());
                    } else {
                        ((LiveTvActivity)  context).playChannelAtIndex(index);
                        ((LiveTvActivity) context).playCurrentChannel();
                    }
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (context instanceof LiveTvActivity) {
                    ((LiveTvActivity) context).showChannelMenu(itemView, channel);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        return view;
    }

    public ChannelListAdapter(Context context) {
        this.context = context;
        // -1 matches no row, so no focus styling applies until focusPosition is set.
        this.focusPosition = -1;
        // Colours are resolved once here; ContextCompat.getColor works on every API level.
        this.normalTextColor = ContextCompat.getColor(this.context, R.color.tv_number_color);
        this.focusedTextColor = ContextCompat.getColor(this.context, R.color.focused_tv_number_color);
        this.selectedColor = ContextCompat.getColor(this.context, R.color.item_selected);
    }

    private Runnable scaleRunnable;

    @Override
    public int getSelectedPosition() {
        return this.selectedPosition;
    }
}
