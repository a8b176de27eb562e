/*
 * Reads the season list and the selected index from the shared builder on every bind and count.
 * Clicking a season stores its position as builder.selectedSeason and rebinds the previously
 * selected season. It then posts a ViewActionRunnable for the clicked view and asks the builder to
 * refresh the episodes.
 */
package org.talvolio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import org.talvolio.android.dialog.ViewActionRunnable;
import org.talvolio.android.dialog.VodDialogBuilder;

/** The seasons of a series in the VOD dialog (the builder's); clicking one shows its episodes. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {
    /**
     * Owns the state this adapter shows: seasons and selectedSeason.
     */
    final VodDialogBuilder.Builder builder;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.vod_item_text);
        }
    }

    public SeasonAdapter(VodDialogBuilder.Builder builder) {
        this.builder = builder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_list_item, parent, false);
        // The list item fills a row; in this row the seasons sit side by side.
        v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The season value is the format argument of the vod_season string.
        holder.name.setText(holder.itemView.getContext().getString(R.string.vod_season, builder.seasons.get(position)));
        // Selected state marks the current season, and it is set on every bind so recycled views
        // lose it.
        holder.itemView.setSelected(position == builder.selectedSeason);
        holder.itemView.setOnClickListener(new ClickDispatcher(this, holder, 2));
    }

    @Override
    public int getItemCount() {
        return builder.seasons.size();
    }

    public static void onSeasonClick(SeasonAdapter adapter, ViewHolder holder, View view) {
        int old = adapter.builder.selectedSeason;
        // getAdapterPosition returns NO_POSITION (-1) if the holder is waiting for a layout pass.
        adapter.builder.selectedSeason = holder.getAdapterPosition();
        // Rebinds the old season so it loses its selected state.
        adapter.notifyItemChanged(old);
        view.post(new ViewActionRunnable(1, view));
        // Runs after selectedSeason is updated so the refresh sees the new season.
        VodDialogBuilder.Builder.refreshEpisodes(adapter.builder);
    }
}
