/*
 * Binds a list of VOD channel beans to a grid of poster tiles, each with a title and a star for
 * favorites, and opens a detail dialog when a tile is clicked. The inherited mSelectedItem and
 * nextSelectItem track selection; a click sets both to the clicked position and redraws the old
 * and new tiles. Search goes through getFilter, which swaps the channel list for the repository's
 * results. Long presses go to VodChannelLongClickListener, which also edits the list and
 * selection. Static fields hold the dialog builder, last clicked position, saved layout state and
 * search count for all instances.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.play.phx5.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.dialog.VodDialogBuilder;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

public class VodChannelAdapter extends GridRecyclerViewAdapter<VodChannelAdapter.ViewHolder> {
    private final static String TAG = "VodChannelAdapter";
    /**
     * Shared by all instances; the constructor clears it, so the first click after a new adapter
     * is made builds a fresh builder with that adapter's context.
     */
    public static VodDialogBuilder.Builder builder;
    /**
     * Adapter position of the tile whose dialog was last opened; -1 until a tile is clicked.
     */
    public static int lastFocusedPosition = -1;
    /**
     * Replaced by filtering and by favorite removal in the long-click listener; every
     * position-based method reads the current list.
     */
    List<VodChannelBean> channels;
    Context context;
    /**
     * Layout manager state captured just before a dialog is shown.
     */
    public static Parcelable savedRecyclerLayoutState;
    private FragmentManager fragmentManager;
    String groupKey;

    public String getGroupKey() {
        return groupKey;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView channelName;
        public ImageView favorite;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            channelName = v.findViewById(R.id.channel_name);
            favorite = v.findViewById(R.id.uf);
        }
    }

    public VodChannelAdapter(List<VodChannelBean> channels, Context context, String groupKey, FragmentManager fragmentManager, NavigationListener navigationKeyListener) {
        super(context, BsConf.MenuType.VOD);
        this.context = context;
        this.channels = channels;
        this.groupKey = groupKey;
        this.fragmentManager = fragmentManager;
        this.navigationKeyListener = navigationKeyListener;
        this.builder = null;
    }

    public Filter getFilter() {
        // Raises the repository's cancelSearch flag as soon as a filter is requested, before any
        // filtering runs.
        BSVodChannel.cancelSearch = true;
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<VodChannelBean> filteredChannels = BSVodChannel.doSearch(constraint);
                results.count = filteredChannels.size();
                results.values = filteredChannels;
                // Also kept in the static searchCount so the result size is readable without the
                // filter results.
                searchCount = filteredChannels.size();
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the list is replaced outright, so getItemCount and
                // binding use the search results from here on.
                channels = (List<VodChannelBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public VodChannelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.vod_channel_item, parent, false);
        return new VodChannelAdapter.ViewHolder(v);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back is consumed here on both down and up, so it never reaches the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only on key-up and only while the first-level group list is visible: resets
            // selection to the first tile, clears the overlay marker, scrolls the grid to the top
            // and moves focus back to the group list.
            if (event.getAction() == KeyEvent.ACTION_UP && VodFragment.groupL1RView.getVisibility() == View.VISIBLE) {
                mSelectedItem = 0;
                nextSelectItem = -1;
                this.notifyDataSetChanged();
                VodFragment.channelRView.scrollToPosition(0);
                VodFragment.groupRView.requestFocus();
                VodFragment.groupRView.requestFocusFromTouch();
            }
            return true;
        } else {
            return super.onKey(view, keyCode, event);
        }
    }

    @Override
    public void onBindViewHolder(VodChannelAdapter.ViewHolder holder, int position) {
        boolean chosen = (position == mSelectedItem);
        // The highlight background is drawn only on the selected tile and only once nextSelectItem
        // holds a real position; for example, mSelectedItem 3 with nextSelectItem -1 is selected
        // but shows no overlay.
        boolean showOverlay = chosen && nextSelectItem >= 0;
        holder.itemView.setSelected(chosen);

        VodChannelBean bean = channels.get(holder.getAdapterPosition());
        String channelName = bean.getTitle();
        String logoURL = bean.getPoster();
        // Resource id 0 clears the star, so a recycled view never keeps the previous channel's
        // favorite mark.
        holder.favorite.setImageResource(BSVodChannel.isFavoriteVod(channels.get(holder.getAdapterPosition()).getId() + "") ? R.drawable.ic_star_fav : 0);
        holder.channelName.setText(channelName);
        holder.image.setBackgroundResource(showOverlay ? R.color.PhxColor3 : 0);
        String fixedUrl = logoURL;
        // A null or malformed poster URL throws here; the item then shows the error image rather
        // than whatever the recycled view last showed.
        try {
            // Every occurrence of https in the URL is rewritten to http before loading.
            fixedUrl = logoURL.replace("https", "http");
            Glide.with(this.context)
                    .load(fixedUrl)
                    .placeholder(R.mipmap.loading)
                    .diskCacheStrategy(DiskCacheStrategy.STANDARD)
                    .error(R.mipmap.load_error)
                    .into(holder.image);
        } catch (Exception e) {
            holder.image.setImageResource(R.mipmap.load_error);
        }

        // Listeners are set again on each bind because they capture this bean and holder.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> applyFocusState(holder, view, hasFocus));
        holder.itemView.setOnLongClickListener(new VodChannelLongClickListener(this, bean, holder));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the previously selected tile before mSelectedItem moves, so its
                // highlight is cleared, then redraws the new one.
                notifyItemChanged(mSelectedItem);
                nextSelectItem = recyclerView.getChildAdapterPosition(v);
                mSelectedItem = recyclerView.getChildAdapterPosition(v);
                notifyItemChanged(mSelectedItem);
                // Sets the fragment's static menu type to VOD and passes the same value to the
                // dialog.
                BsConf.MenuType currentMenuType = VodFragment.menuType = BsConf.MenuType.VOD;
                VodChannelBean fullVodBean = BSVodChannel.getFullVodBean(bean.getId());
                // Channels without episode data open no dialog, although the selection has already
                // moved.
                if(fullVodBean == null || fullVodBean.getEpisodes() == null ||
                        fullVodBean.getEpisodes().isEmpty()){
                    return;
                }
                // The restricted flag is taken from the list bean, not from the fetched full bean.
                fullVodBean.restricted = bean.restricted;
                if (builder == null) {
                    builder = new VodDialogBuilder.Builder(context);
                }
                JSON.toJSONString(fullVodBean);
                lastFocusedPosition = holder.getAdapterPosition();
                VodDialogBuilder mDialog = builder.build(fullVodBean, currentMenuType);
                RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
                if (llm != null) {
                    // Taken before the dialog opens, so it records the grid's scroll position at
                    // the moment of the click.
                    savedRecyclerLayoutState = llm.onSaveInstanceState();
                }
                // On dismiss focus returns to the grid; any exception from requesting focus is
                // ignored.
                mDialog.setOnDismissListener(dialog -> {
                    try {
                        recyclerView.requestFocusFromTouch();
                    } catch (Exception e) {
                    }
                });
                mDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Focus mirrors selection: a focused tile gets the selected state and highlight background,
     * and a tile losing focus loses both, whatever mSelectedItem holds.
     */
    public static void applyFocusState(VodChannelAdapter.ViewHolder holder, View view, boolean hasFocus) {
        View root = holder.itemView;
        if (hasFocus) {
            root.setSelected(true);
            holder.image.setBackgroundResource(R.color.PhxColor3);
        } else {
            root.setSelected(false);
            holder.image.setBackgroundResource(0);
        }
    }

    /**
     * Result size of the most recent filtering run; 0 before any search.
     */
    public static int searchCount = 0;
}
