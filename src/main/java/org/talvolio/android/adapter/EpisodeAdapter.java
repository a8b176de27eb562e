/*
 * Shows a series' episodes as rows of "number. title". Clicking a row calls
 * VodDialogBuilder.Builder.playEpisode with this adapter's builder and that row's episode.
 * onEpisodeFocusChange sets the focused-item colour behind a row's title, or clears it when focus
 * leaves.
 */
package org.talvolio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.dialog.VodDialogBuilder;

/** The episodes shown in the VOD dialog; clicking one plays it. */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    /**
     * Passed back to playEpisode on every click, so this adapter and the dialog share one builder.
     */
    final VodDialogBuilder.Builder builder;
    /**
     * Stored as passed, not copied: getItemCount and onBindViewHolder read this list, so a change
     * to it only shows after a notify call.
     */
    final List<VodChannelBean.Episode> episodes;

    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public EpisodeViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.vod_item_text);
        }
    }

    public EpisodeAdapter(VodDialogBuilder.Builder builder, List<VodChannelBean.Episode> episodes) {
        this.builder = builder;
        this.episodes = episodes;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        VodChannelBean.Episode episode = episodes.get(position);
        // For example, episode 3 titled "Pilot" shows as "3. Pilot".
        holder.title.setText(episode.episode + ". " + episode.title);
        holder.itemView.setOnFocusChangeListener(new FocusChangeDispatcher(holder, 1));
        // The lambda captures the episode bound at this position. A recycled holder gets a new
        // listener on each bind, so a click never plays an earlier row's episode.
        holder.itemView.setOnClickListener(v -> VodDialogBuilder.Builder.playEpisode(builder, episode));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /** The focus look of an episode: highlighted. */
    public static void onEpisodeFocusChange(EpisodeViewHolder holder, View view, boolean hasFocus) {
        // Resource 0 removes the background, so an unfocused title has none.
        holder.title.setBackgroundResource(hasFocus ? R.color.vod_item_focused : 0);
    }
}
