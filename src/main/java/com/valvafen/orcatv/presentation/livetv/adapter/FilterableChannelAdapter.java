/*
 * Supplies numbered rows for the current show's episodes to a list view, with the same selected
 * and focused styling as ChannelListAdapter. channels is what gets drawn and allChannels is the
 * list ChannelFilter searches; publishResults swaps channels for the matches. getView reuses
 * ItemViewHolderAlt rows, styles them by position and posts a delayed scale animation. A click
 * asks the hosting LiveTvActivity to play the row's position.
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
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import java.util.ArrayList;
import java.util.List;

public final class FilterableChannelAdapter extends BaseAdapter implements SelectedPositionProvider {

    /**
     * Both lists are taken from AppSettings' current show when the adapter is built; ChannelFilter
     * replaces channels and only reads allChannels.
     */
    public List<Channel> channels = AppSettings.INSTANCE.getCurrentShow().getAllEpisodes();
    List<Channel> allChannels = AppSettings.INSTANCE.getCurrentShow().getAllEpisodes();
    Context context;
    private int normalTextColor;
    private int focusedTextColor;
    private int selectedColor;
    /**
     * Same scaling as ChannelListAdapter: 1.02 wide and 1.2 tall for the selected row.
     */
    float selectedScaleX = 1.02f;
    float selectedScaleY = 1.2f;
    float normalScale = 1.f;

    @Override
    public final boolean isEnabled(int position) {
        // No row is enabled for the list view's own click handling; clicks come from each row's
        // listener.
        return false;
    }

    @Override
    public final int getCount() {

        // While filterActive is 0, the count comes from channels, and is 0 when channels is null.
        if (filterActive != 0) {
            return this.filteredChannels.size();
        }
        if (this.channels != null) {
            return this.channels.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.getChannel(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Public so callers can fetch a row's channel by position; a negative position gives null.
     */
    public final Channel getChannel(int position) {
        Channel channel;
        if (position <= this.channels.size() && position >= 0) {
            if (filterActive != 0) {
                channel = this.filteredChannels.get(position);
            } else {
                channel = this.channels.get(position);
            }
            return channel;
        }
        return null;
    }

    private Handler handler = new Handler();

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        ItemViewHolderAlt holder;
        if (view == null) {
            view = ViewGroup.inflate(this.context, R.layout.layout_item, null);
            holder = new ItemViewHolderAlt();
            holder.numberView =
                    view.findViewById(R.id.number);
            holder.nameView =
                    view.findViewById(R.id.itemName);
            holder.favoriteIcon = view.findViewById(R.id.fav);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolderAlt) view.getTag();
        }
        // Row numbers are 1-based: position 0 shows "1".
        holder.numberView.setText(String.valueOf(position + 1));
        Channel channel = getChannel(position);
        holder.nameView.setText(channel.getTitle());
        // INVISIBLE keeps the icon's space in the row when the channel is not watched.
        holder.favoriteIcon.setVisibility(channel.isWatched() ? View.VISIBLE : View.INVISIBLE);
        final View itemView = view;
        // Enlarge the selected item shortly after binding
        scaleRunnable = new Runnable() {
            @Override
            public void run() {
                itemView.animate().
                        scaleX(position == selectedPosition ? selectedScaleX : normalScale).
                        scaleY(position == selectedPosition ? selectedScaleY : normalScale).
                        start();
            }
        };
        handler.postDelayed(scaleRunnable, 100);
        int color = Color.WHITE;
        // The selected row gets elevation 10, the rounded background, the gradient number badge
        // and a marquee title.
        if (position == this.selectedPosition) {
            color = this.normalTextColor;
            ViewCompat.setElevation(view, 10.0f);
            // setBackground exists from API 16; older versions use setBackgroundDrawable with the
            // same drawables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(this.context.getResources().getDrawable(R.drawable.round_rectangle_shape));
                holder.numberView.setBackground(this.context.getResources().getDrawable(R.drawable.tv_layout_item_gradient));
            } else {
                view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.round_rectangle_shape));
                holder.numberView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.tv_layout_item_gradient));
            }
            holder.numberView.setTextColor(this.focusedTextColor);
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.nameView.setSelected(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(this.context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackground(this.context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            } else {
                view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            }
            holder.numberView.setTextColor(this.normalTextColor);
            holder.nameView.setSelected(false);
        }
        // focusPosition starts at -1, so this branch applies only after a caller sets it. Then the
        // focus look replaces the selected look and the scale drops to 1.0 at once; the delayed
        // runnable may still grow the row afterwards if it is also the selected one.
        if (this.lastSelected == this.currentSelected && position == this.focusPosition) {
            color = this.selectedColor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(this.context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackground(this.context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            } else {
                view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.left_menu_header_gradient90));
                holder.numberView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.round_rectangle_shape));
            }
            holder.numberView.setTextColor(this.normalTextColor);
            view.setSelected(true);
            view.setScaleX(normalScale);
            view.setScaleY(normalScale);
        }
        // The title ends white, normalTextColor if selected, or selectedColor if focused.
        holder.nameView.setTextColor(color);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the row's position in the list currently drawn; after filtering it counts
                // matches only, so the second match passes 1.
                if (context instanceof LiveTvActivity) {
                    ((LiveTvActivity) context).playChannelAtIndex(position);
                }
            }
        });
        return view;
    }

    private Runnable scaleRunnable;

    public FilterableChannelAdapter(Context context) {
        this.context = context;
        // -1 matches no row position, so focus styling starts off.
        this.focusPosition = -1;
        this.normalTextColor = ContextCompat.getColor(this.context, R.color.tv_number_color);
        this.focusedTextColor = ContextCompat.getColor(this.context, R.color.focused_tv_number_color);
        this.selectedColor = ContextCompat.getColor(this.context, R.color.item_selected);
    }

    public int selectedPosition;
    public int focusPosition;
    private int filterActive = 0;
    private int lastSelected;
    private int currentSelected;
    private List<Channel> filteredChannels = new ArrayList<>();


    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
