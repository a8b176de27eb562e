package org.talvolio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.dialog.ViewActionRunnable;
import org.talvolio.android.dialog.VodDialogBuilder;

/** The seasons of a series in the VOD dialog; clicking one shows its episodes. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {
    final VodDialogBuilder.Builder builder;
    final List<Integer> seasons;
    public int selectedItem;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.vod_item_text);
        }
    }

    public SeasonAdapter(VodDialogBuilder.Builder builder, List<Integer> seasons, int selectedItem) {
        this.builder = builder;
        this.seasons = seasons;
        this.selectedItem = selectedItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(holder.itemView.getContext().getString(R.string.vod_season, seasons.get(position)));
        holder.itemView.setSelected(position == selectedItem);
        holder.itemView.setOnClickListener(new ClickDispatcher(this, holder, 2));
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    public static void onSeasonClick(SeasonAdapter adapter, ViewHolder holder, View view) {
        int old = adapter.selectedItem;
        adapter.selectedItem = holder.getAdapterPosition();
        adapter.notifyItemChanged(old);
        view.post(new ViewActionRunnable(1, view));
        adapter.builder.selectedSeason = adapter.selectedItem;
        VodDialogBuilder.Builder.refreshEpisodes(adapter.builder);
    }
}
